package com.elnenor.beautymall.constant;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The mall's open activities, each added when created and removed when destroyed.
 */
public class BeautyMallActivitys {

    public static List<Activity> sActivities = new ArrayList<>();
}
