package com.synetix.joywok.data;

import java.io.Serializable;

/**
 * Base of the data classes that Gson fills from the API.
 */
public class JMData implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean validateMember() {
        return true;
    }
}
