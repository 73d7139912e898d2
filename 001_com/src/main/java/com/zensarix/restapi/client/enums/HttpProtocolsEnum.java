package com.zensarix.restapi.client.enums;

/**
 * The protocols a query can be sent with; the name is the scheme of the address.
 */
public enum HttpProtocolsEnum {
    http,
    https
}
