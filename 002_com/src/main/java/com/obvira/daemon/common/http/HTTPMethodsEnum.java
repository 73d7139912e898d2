package com.obvira.daemon.common.http;

/**
 * The HTTP methods a query to the control panel is sent with.
 */
public enum HTTPMethodsEnum
{
    GET,
    POST,
    PUT,
    DELETE
}
