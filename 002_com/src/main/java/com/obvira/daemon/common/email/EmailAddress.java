/*
 * Holds an email address string exactly as given, with no validation; fromString and toString
 * convert between the string and the object.
 */
package com.obvira.daemon.common.email;

public class EmailAddress {
  private String address;

  public EmailAddress(String address) {
    this.address = address;
  }

  @Override
  public String toString() {
    return this.address;
  }

  public static EmailAddress fromString(String address) {
    return new EmailAddress(address);
  }
}
