/*
 * Chainable contract: withNumber and setDuration return RiseNumberTextView so calls can be chained
 * before start(), and setOnEnd registers an end callback.
 */
package com.welvilin.util;

public interface RiseNumberBase {
    public RiseNumberTextView withNumber(float number);

    public RiseNumberTextView withNumber(int number);

    public RiseNumberTextView setDuration(long duration);

    public void setOnEnd(RiseNumberTextView.EndListener callback);

    public void start();
}
