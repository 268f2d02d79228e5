/*
 * Stateless abstract base that record classes such as HealthRecord extend.
 */
package com.obvomex.data;

public abstract class RecordBase
{
    public RecordBase()
    {
    }

}
