package com.draratix.android.sdk.utility;

/**
 * Stand-in for a running offers request.
 */
public class ApiRequestHandler<T> {
}
