package com.BradaDor.BloodGroupDetectorPrank.BloodTypes.BloodGroups;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
