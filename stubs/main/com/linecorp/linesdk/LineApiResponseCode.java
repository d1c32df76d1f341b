// Stand-in for the LINE SDK: only the members this SDK calls; see README.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS, CANCEL, INTERNAL_ERROR
}
