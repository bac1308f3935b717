package com.elnenor.admasterlibs;

public class AbsAdMaster {
}
