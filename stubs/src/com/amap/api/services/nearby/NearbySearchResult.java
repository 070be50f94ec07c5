// Stand-in for AMap's nearby web service search result type
// (com.amap.api.services.nearby.NearbySearchResult); the app only uploads, so none is produced.
package com.amap.api.services.nearby;

public class NearbySearchResult {
}
