// Stand-in for Facebook Audience Network's com.facebook.ads.AdError (the error a failed load reports).
package com.facebook.ads;

/**
 * Has no code or message, unlike the SDK's AdError, which offers getErrorCode and getErrorMessage.
 */
public class AdError {
}
