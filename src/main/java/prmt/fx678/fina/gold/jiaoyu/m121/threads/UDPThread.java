/*
 * Background loop that reads price pushes from the shared UDP client in UDPtools and passes
 * JSON-like replies to a PushCallback. The loop runs only while the running flag is true and the
 * thread is not interrupted, so setFlag(true) must come before start(). Replies "202" and empty
 * replies count as idle, and after more than 12 in a row the loop logs in again. Reply "203" stops
 * and restarts the UDP session. Each pass may also send an activity ping, timed by sendActiveTime.
 */
package prmt.fx678.fina.gold.jiaoyu.m121.threads;

import android.text.TextUtils;

import prmt.fx678.fina.gold.jiaoyu.m000.callback.PushCallback;
import prmt.fx678.fina.gold.jiaoyu.m121.tools.UDPtools;

public class UDPThread extends Thread {

	private volatile boolean running = false;
	private PushCallback mCallback; 
	private long sendActiveTime = 0;
	/**
	 * Consecutive idle replies; reset on any real push, reconnect or error.
	 */
	private int activeTimesNoData = 0;
	
	public UDPThread(int count) {
		super("PriceUDPCall" + count);
	}
	
	public boolean getFlag(){
		return running;
	}
	
	public void setFlag(boolean flag){
		running = flag;
		activeTimesNoData = 0;
	}
	
	public void setCallback(PushCallback callback) {
		mCallback = callback;
	}
	
	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted() && running) {
			try {
				
				// With no open client, nothing is received and the loop checks again.
				if(UDPtools.getInstance().client == null || UDPtools.getInstance().client.isClosed()){
					activeTimesNoData = 0;
					continue;
				}
				
				UDPtools.getInstance().initrecpacket();
				
				// A failed receive is ignored, and the packet buffer is read as it stands.
				try {
					UDPtools.getInstance().client.receive(UDPtools.getInstance().recpacket);
				} catch (Exception e) {
				}
				
				//收到响应信息
				String reply = new String(UDPtools.getInstance().recpacket.getData(), 0, 1000);
				reply = reply.trim();
				
				if (TextUtils.isEmpty(reply)) {
					activeTimesNoData++;//暂无数据
					// The 13th idle reply in a row triggers the login, so about 13 empty reads
					// pass before a re-login.
					if(activeTimesNoData > 12){//多次无数据重新登录UDP
						//重新登录UDP    
						UDPtools.getInstance().sendLogin();
						activeTimesNoData = 0;
					}
					
				}else if("203".equals(reply)){ //重新连接UDP
				
					UDPtools.getInstance().stopUDP();	

					UDPtools.getInstance().sendUDP();		
					activeTimesNoData = 0;
					
				}else if("202".equals(reply)){ //暂无数据
				
					activeTimesNoData++;//暂无数据
					if(activeTimesNoData > 12){//多次无数据重新登录UDP
						//重新登录UDP           
						UDPtools.getInstance().sendLogin();
						activeTimesNoData = 0;
					}
					
				}else{
					//价格推送
					if(reply.indexOf("{") == 0 && reply.indexOf("}") > 0){
						activeTimesNoData = 0;
						if (mCallback != null) {
							mCallback.onUDP_push(reply);
						}
					}
				}
				
				//活跃提示
				long currentTimeMillis = System.currentTimeMillis();
				long sinceLastActive = currentTimeMillis - sendActiveTime;
				// Pings once 10 to 20 s have passed since the last mark. Example: a mark at 0 s
				// and a pass at 12 s send a ping. A gap of 20 s or more, including the first pass
				// where sendActiveTime is 0, only resets the mark.
				if(sinceLastActive >= 10 * 1000L){
					sendActiveTime = currentTimeMillis;
					if(sinceLastActive < 10 * 2 * 1000L){
						UDPtools.getInstance().sendActive();//活跃提示  
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				activeTimesNoData = 0;
			}
		}
	}

}
