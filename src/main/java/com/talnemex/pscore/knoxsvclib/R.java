package com.talnemex.pscore.knoxsvclib;

public final class R {
  private R() {}

  public static final class style {
    public static final int TranslucentActivity = 2131821061;

    private style() {}
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131755037;
    public static final int close_sys_act_back = 2131755075;
    public static final int close_sys_act_home = 2131755076;
    public static final int timeout = 2131755191;
  }
}
