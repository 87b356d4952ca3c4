package com.garbevio.lovehearts;

// told by ScoreSubmitter how an upload went: RESULT_SUCCESS with the server's reply, or RESULT_FAILURE with null
public interface UploadListener
{
  public void onUploadResponse(int result, byte[] body);
}
