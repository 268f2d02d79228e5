package com.obvomex.frame.orm;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Base of the ORMLite entities: the record's id.
 */
public class BaseEntity implements Serializable {

    @DatabaseField(id = true)
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
