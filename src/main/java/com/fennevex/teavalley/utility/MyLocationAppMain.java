package com.fennevex.teavalley.utility;

/**
 * The app-wide location finder, kept running across screens; it finds locations as MyLocation
 * does.
 */
public class MyLocationAppMain extends MyLocation {
}
