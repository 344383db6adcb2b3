// Stand-in for AdMob (Google Mobile Ads): the status handed to the initialisation callback; it holds nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
