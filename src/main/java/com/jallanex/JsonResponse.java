package com.jallanex;

import android.util.Log;

import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonResponse
{
  private boolean parsed = false;
  private boolean ok = false;
  private String error;
  private String errorCode;
  private String errorType;
  private String errorMessage;
  private String data;

  public JsonResponse()
  {
    this.error = "empty";
  }

  public JsonResponse(String response)
  {
    LogUtil.logInfo("BaseResult", "BaseResult: " + response);
    if (response.startsWith("ex:"))
    {
      this.parsed = false;
      this.error = response;
    }
    else
    {
      try
      {
        String trimmed = response.trim();
        JSONObject root = (JSONObject)new JSONTokener(trimmed).nextValue();
        if (root != null)
        {
          this.ok = root.optBoolean("isok", false);
          if (!this.ok)
          {
            this.errorCode = root.optString("err", "");
            this.errorType = root.optString("etype", "");
            this.errorMessage = root.optString("msg", "");
          }
          else
          {
            this.data = root.optString("data", "");
          }
          this.parsed = true;
        }
        else
        {
          this.parsed = false;
          this.error = "rootObj null";
        }
      }
      catch (Exception exception)
      {
        Log.e("json", exception.getMessage(), exception);
        this.error = exception.getMessage();
        this.parsed = false;
      }
    }
  }

  public boolean isOk()
  {
    return this.ok;
  }

  public String getData()
  {
    return this.data;
  }

  public String getErrorCode()
  {
    return this.errorCode;
  }

  public String getErrorType()
  {
    return this.errorType;
  }

  public String getErrorMessage()
  {
    return this.errorMessage;
  }
}
