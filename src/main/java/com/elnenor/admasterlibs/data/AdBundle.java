package com.elnenor.admasterlibs.data;

public class AdBundle {
}
