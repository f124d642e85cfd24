/*
 * Plain holder for an app id, an id and a secret, with no behavior.
 */
package com.zenlatia.model;

public class Auth {
    public String appid;
    public String id;
    public String secret;
}
