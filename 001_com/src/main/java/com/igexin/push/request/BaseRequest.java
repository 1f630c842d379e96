/*
 * Abstract task that carries a named request's payload, either as bytes or as a stream with a
 * size, and records in succeeded whether the server's reply was accepted.
 */
package com.igexin.push.request;

import java.io.InputStream;

public abstract class BaseRequest extends com.igexin.core.task.base.BaseTask {
  public boolean succeeded = false;
  
  String name;
  
  byte[] data;
  
  InputStream stream;
  
  long size;
  
  public BaseRequest(String name) {
    this.name = name;
  }
  
  // 响应第 6、7 字节为 "ok" 时视为成功
  public void checkResponse(byte[] response) {
    // Cleared first so that a success from an earlier call never survives a later null response or
    // one shorter than seven bytes.
    this.succeeded = false;
    if (response != null && response.length >= 7 && response[5] == 111 && response[6] == 107)
      this.succeeded = true; 
  }
  
  public byte[] getData() {
    return this.data;
  }
  
  public String getName() {
    return this.name;
  }
  
  public void onError(Exception e) {}
  
  public void setData(byte[] data) {
    this.data = data;
  }
  
  public long getSize() {
    return this.size;
  }
  
  public InputStream getStream() {
    return this.stream;
  }
}
