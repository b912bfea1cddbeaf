/*
 * Wraps the voice recognition client behind RecognizerBase: it starts, stops or cancels sessions
 * and turns the client's status and error callbacks into VoiceRecognizeListener calls. The
 * inherited recording flag links both sides: status 0 sets it, while stop, cancel and a delivered
 * result clear it, and stop and cancel act only while it is set. Results arrive either as a flat
 * list or as nested candidate lists, and extractResultText reduces both to one string.
 */
package com.brabevio.androidsdk.asr;

import android.content.Context;

import com.baidu.voicerecognition.android.Candidate;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.VoiceRecognitionClient.VoiceClientStatusChangeListener;
import com.baidu.voicerecognition.android.VoiceRecognitionConfig;

import java.util.List;

public class BaiduRecognizer extends RecognizerBase
    implements VoiceClientStatusChangeListener {

  private VoiceRecognitionClient voiceClient;

  public BaiduRecognizer(Context context,String baiduApiKey,String baiduSecretKey) {
 
	  // Passes the application context rather than the caller's.
	  voiceClient = VoiceRecognitionClient.getInstance(context.getApplicationContext());
	  voiceClient.setTokenApis(baiduApiKey,baiduSecretKey);
	  voiceClient.getCurrentDBLevelMeter();
  }

  @Override
  public int startRecognize() {
	  // Cancels any session still recording so a new one starts from a clear state.
	  cancleRecognize();

	  VoiceRecognitionConfig config = new VoiceRecognitionConfig();
	 // Returns the client's status code unchanged; recording becomes true only later, when status
	 // 0 arrives.
	 return  voiceClient.startVoiceRecognition(this,config);
  }

  @Override
  public void stopRecognize() {
    if (recording) {
      // Ends recording; the client then reports the result.
      voiceClient.speakFinish();
      setRecording(false);

    }
  }

  @Override
  public void cancleRecognize() {
    if (recording) {
    	// Abandons the session; no result follows.
    	voiceClient.stopVoiceRecognition();
        setRecording(false);
     
    }
  }

  @Override
  public void onClientStatusChange(int status, Object obj) {
    switch (status) {
      // 语音识别实际开始，这是真正开始识别的时间点，需在界面提示用户说话。
      case 0:
        // The flag check keeps a repeated status 0 from firing onStartRecognize twice in one
        // session.
        if (null != listener && !isRecording()) {
          setRecording(true);
          listener.onStartRecognize();
        }
        break;
      // 表示语音识别已经开始录音。需在界面提示用户说话。有了它，才有录音音量的反馈。
      case 2:
    	  if (null != listener ) {
    		  listener.onRecordStart();  
          }        
        break;
      //提示用户暂停说话，已经录完，等待最后语义结果。
      case 4:
        if (null != listener ) {
        	listener.onRecordEnd(); 	
        }
        break;
      // 识别结束，返回识别结果
      case 5:
        //obj返回的可能是list 也可能是string 调用方法进行统一处理
        if (null != listener) {
          setRecording(false);
          listener.onRecognizeResult(extractResultText(obj));
        }
        break;
      case 10:
        // do nothing
        break;
      case 11:
        // do nothing
        break;
      // 识别结果有错误时传递error
      case 65535:
        if (null != listener  ) {
        	// The error object also goes through extractResultText, so anything that is not a
        	// non-empty list yields null.
        	listener.onRecognizeError(extractResultText(obj)); 	
        }
        
        break;
      default:
        break;
    }
  }

  @Override
  public void onError(int errid, int subErrid) {
	    // Maps the error group and sub-code to a message. Unknown client sub-codes and unknown
	    // groups return without a callback, while unknown sub-codes in the other groups still call
	    // onRecognizeError, with an empty string.
	    if (null != listener) {
	      String errDescription = "";
	      switch (errid) {
	        // 客户端错误
	        case 131072:
	          switch (subErrid) {
	            case 131073:
	              errDescription = "未知错误";
	              break;
	            case 131074:
	              errDescription = "没有说话";
	              break;
	            case 131075:
	              errDescription = "话音太短";
	              break;
	            case 131076:
	              errDescription = "客户端SO异常";
	              break;
	            case 131078:
	              errDescription = "整体识别超时";
	              break;
	            default:
	              // 其他客户端错误不回调
	              return;
	          }
	          break;
	        // 录音错误
	        case 196608:
	          switch (subErrid) {
	            case 196609:
	              errDescription = "录音设备不可用";
	              break;
	            case 196610:
	              errDescription = "录音中断";
	              break;
	            default:
	              break;
	          }
	          break;
	        // 网络错误
	        case 262144:
	          switch (subErrid) {
	            case 262145:
	              errDescription = "网络不可用";
	              break;
	            case 262146:
	              errDescription = "网络连接出错";
	              break;
	            case 262148:
	              errDescription = "解析出错";
	              break;
	            case 262149:
	              errDescription = "连接超时";
	              break;
	            default:
	              break;
	          }
	          break;
	        // 服务端错误
	        case 327680:
	          switch (subErrid) {
	            case 339969:
	              errDescription = "参数错误";
	              break;
	            case 339970:
	              errDescription = "服务端内部错误";
	              break;
	            case 339971:
	              errDescription = "识别错误";
	              break;
	            case 339972:
	              errDescription="认证失败";
	              break;
	            case 339973:
	              errDescription = "语音质量错误";
	              break;
	            default:
	              break;
	          }
	          break;
	        // 未知的错误类型不回调
	        default:
	        	return;
	        }
	      // Example: group 262144 with sub-code 262149 yields the timeout message; with 262147 it
	      // yields an empty description.
	      listener.onRecognizeError(errDescription);
	    }
  }

  @Override
  public void onNetworkStatusChange(int status, Object obj) {
    //do nothing
  }

  /**
   * For nested lists the first candidate's word from each non-empty inner list is appended, so
   * [[a, b], [c]] gives "ac". A flat list gives the first element's text, and null, a non-list or
   * an empty list give null.
   */
  private static String extractResultText(Object obj) {
    String content = null;
    if (null != obj) {
      if (obj instanceof List<?>) {
        List objects = (List) obj;
        if (objects.size() > 0) {
          // Only the first element decides between the nested and flat forms.
          if (objects.get(0) instanceof List<?>) {
            List<List<Candidate>> wrapperList = (List<List<Candidate>>) obj;
            StringBuffer sb = new StringBuffer();
            for (List<Candidate> list : wrapperList) {
              if (null != list && list.size() > 0) {
                sb.append(list.get(0).getWord());
              }
            }
            content = sb.toString();
          } else {
            content = objects.get(0).toString();
          }
        }
      }

    }
    return content;

  }

  public int getBaiduCurrentDBLevelMeter(){
	   // Truncates the client's meter reading to an int.
	   return (int) voiceClient.getCurrentDBLevelMeter();
  }

}
