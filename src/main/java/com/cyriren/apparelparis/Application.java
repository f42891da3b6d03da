package com.cyriren.apparelparis;

/**
 * Process-wide state: DRESSING_UPDATED tells MainActivity that the dressing sync chain has already
 * run in this process.
 */
public class Application extends android.app.Application {

    public boolean DRESSING_UPDATED = false;
}
