// Stand-in for the Facebook SDK's error type (see FacebookSdk); the stand-in raises none.
package com.facebook;

public class FacebookException extends RuntimeException {
}
