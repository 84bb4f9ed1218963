// Stand-in for the GDT ad SDK (com.qq.e): the app-download confirm listener type (never called: nothing downloads).
package com.qq.e.comm;

public interface DownloadConfirmListener {
}
