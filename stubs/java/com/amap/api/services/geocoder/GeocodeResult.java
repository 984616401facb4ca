// Stand-in for the AMap search SDK's GeocodeResult: forward lookups are never made here, so it carries nothing.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
