// Stand-in for Appnext's creative type: no ad service is here, so none is ever reported.
package com.appnext.core;

public class AppnextAdCreativeType {
}
