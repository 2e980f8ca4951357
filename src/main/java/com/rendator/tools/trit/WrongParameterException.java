/*
 * Unchecked exception for invalid user input such as bad credentials, a bad server URL or an
 * unknown project name.
 */
package com.rendator.tools.trit;

public class WrongParameterException extends RuntimeException {

    public WrongParameterException(String message) {
        super(message);
    }
}
