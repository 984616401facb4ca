// Stand-in for the AMap SDK's AMapOptions: no options are read by the stand-in map.
package com.amap.api.maps;

public class AMapOptions {
}
