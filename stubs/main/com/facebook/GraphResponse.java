// Stand-in for the Facebook Android SDK: only the members this SDK calls; see README.
package com.facebook;

/** The stand-in's requests carry no response data beyond the callback's JSON object. */
public final class GraphResponse {
}
