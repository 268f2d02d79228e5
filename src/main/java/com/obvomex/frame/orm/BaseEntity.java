package com.obvomex.frame.orm;

import java.io.Serializable;

/**
 * Base of the ORMLite entities.
 */
public class BaseEntity implements Serializable {
}
