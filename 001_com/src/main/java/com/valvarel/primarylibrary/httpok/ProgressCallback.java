/*
 * Reports transfer progress rate, network speed and whether the transfer is done.
 */
package com.valvarel.primarylibrary.httpok;

interface ProgressCallback {
  void updateProgress(int rate, long networkSpeed, boolean done);
}
