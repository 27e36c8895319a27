/*
 * Loop that sends an activity ping through the shared UDPtools client every 10 s while its running
 * flag is set. It does nothing unless setFlag(true) is called before start(). Interrupting it
 * during the sleep ends the loop.
 */
package prmt.fx678.fina.gold.jiaoyu.m121.threads;

import prmt.fx678.fina.gold.jiaoyu.m121.tools.UDPtools;

public class UDPactiveThread extends Thread {

	/**
	 * 运行标志
	 */
	private volatile boolean running = false;
	
	public void setFlag(boolean flag){
		running = flag;
	}
	
	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted() && running) {
			try {
				sleep(10*1000);
			
				try {
					
					// Ping errors are swallowed so that a failed send does not stop the loop.
					if(UDPtools.getInstance().client == null || UDPtools.getInstance().client.isClosed()) continue;
					
					//活跃提示
					UDPtools.getInstance().sendActive();
					
				} catch (Exception e) {
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// An interrupt during sleep clears the interrupt status, so it is set again here
				// to end the loop.
				currentThread().interrupt();//中断线程
			}
		}
	}

}
