// Stand-in for Google Play services' Api token (not available here): names an API to add to a
// GoogleApiClient; it carries nothing.
package com.google.android.gms.common.api;

public final class Api {
}
