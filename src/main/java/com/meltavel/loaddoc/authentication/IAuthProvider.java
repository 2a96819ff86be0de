/*
 * Contract each vendor auth provider implements to start a single-sign-on lookup for the active
 * user.
 */
package com.meltavel.loaddoc.authentication;

public interface IAuthProvider {
  void requestActiveUserSimpleSSO();
}
