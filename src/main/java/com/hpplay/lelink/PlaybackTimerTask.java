/*
 * Runs as a timer task that polls the external player service and pushes playback state to the
 * client over the event socket. When playback and the external service both exist and the player
 * type is "7", it copies duration, position, video eid, number and list into the playback object
 * and derives a state string. It then posts an app_event plist with the state, the times and the
 * volume. On a stopped state it either sends message 112 to end timing or only clears isPaused for
 * one more round. When the external service is missing, it sends one app_event with state
 * "unknown" and calls stopTimers.
 */
package com.hpplay.lelink;

import android.media.AudioManager;
import android.os.RemoteException;

import com.hpplay.happyplay.ReceiverLog;

import java.io.IOException;
import java.net.Socket;
import java.util.TimerTask;

final class PlaybackTimerTask extends TimerTask {
	private LeLinkService service;

	PlaybackTimerTask(LeLinkService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		// Music-stream volume is read on every run, but only the normal-path message reports it,
		// as volumemax and currentvolume.
		int maxVolume = this.service.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = this.service.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		try {
			//只要可以获得ieservice则持续更新状态以便发给客户端。
			if (this.service.playback != null && this.service.externalService != null) {

				// Only player type "7" is polled. For any other value, including null or empty,
				// nothing is sent and stopTimers is not called.
				if ((this.service.playback.playerType != null)
						&& (!this.service.playback.playerType.equals("")) && this.service.playback.playerType.equals("7")) {
					try {
						//获取到当前播放视频的相关信息，其中包括当前时间和总时长。
						this.service.playback.playDuration = this.service.externalService
								.player_getDuration();
						this.service.playback.playPosition = this.service.externalService
								.player_getPosition();
						this.service.playback.videoEid = this.service.externalService
								.player_getVideoEid();
						this.service.playback.videoNumber = this.service.externalService
								.player_getVideoNumber();
						ReceiverLog.log("LeLinkService", "mPlaybackValue.mplayPosition:" + this.service.playback.playPosition + ":" + this.service.playback.playDuration);
						ReceiverLog.log("LeLinkService", "****ieservice.player_getStatus()***************" + this.service.externalService.player_getStatus());
						if (this.service.externalService.player_getStatus() == 0){
							//状态为0时置标志，下次检测到停止状态时只清除该标志。
							this.service.isPaused = true;
						}

						// Status 1 and 2 map to playing and paused. Any other status leaves
						// videoState at its previous value, such as "loading" set by
						// PlayerHandler.
						if (this.service.externalService.player_getStatus() == 1)
							this.service.playback.videoState = "playing";
						if (this.service.externalService.player_getStatus() == 2)
							this.service.playback.videoState = "paused";
					} catch (RemoteException e1) {
						e1.printStackTrace();
						// A remote failure while reading these values ends this run before any
						// state is derived or sent.
						return;
					}
					//获取到视频总时长比前一次获取到可播放的视频的总时长短，状态为已停止。
					if (this.service.lastIndex > this.service.playback.playDuration) {
						this.service.playback.videoState = "stoped";
					}
					this.service.lastIndex = this.service.playback.playDuration;
					if (this.service.externalService.player_getVDList() != null) {
						this.service.playback.vdList = this.service.externalService
								.player_getVDList().toString();
					}
					ReceiverLog.log("LeLinkService", "DELAYPLAY : mplayPosition=" + this.service.playback.playPosition + "mplayDuration="
									+ this.service.playback.playDuration + "mplayPosition"+ this.service.playback.playPosition);

					//获取到当前播放位置大于总时长，停止状态。
					if ((this.service.playback.playPosition >= this.service.playback.playDuration)
							&& (this.service.playback.playPosition>0)) {
						// For example, position 120000 with duration 120000 first sets stopped. A
						// status of 1 or 2 read right after overrides it, and isPaused is cleared
						// in every case.
						this.service.playback.videoState = "stoped";
						if (this.service.externalService.player_getStatus() == 1) {
							this.service.playback.videoState = "playing";
						}
						if (this.service.externalService.player_getStatus() == 2) {
							this.service.playback.videoState = "paused";
						}
						this.service.isPaused = false;	
					}
					// isEnd is set elsewhere. When true it forces stopped and clears isPaused, so
					// the stopped check below sends message 112; it also clears timerFlag.
					if(this.service.isEnd){
						this.service.playback.videoState = "stoped";
						this.service.isPaused = false;	
						service.timerFlag = false;
					}
					ReceiverLog.log("LeLinkService", "DELAYPLAY : *****mPlaybackValue.videostate****************"+ this.service.playback.videoState);	

					if (this.service.playback.eventSocket != null) {
						// The counter is incremented before each notification, so every app_event
						// carries a new sessionID.
						this.service.sessionCounter++;
						//视频播放中，这里一直更新视频播放进度等状态信息给投屏端。
							String site = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
									+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\r\n"
									+ "<plist version=\"1.0\">\r\n"
									+ "<dict>\r\n"
									+ "\t<key>category</key>\r\n"
									+ "\t<string>video</string>\r\n"
									+ "\t<key>sessionID</key>\r\n"
									+ "\t<integer>" + this.service.sessionCounter	+ "</integer>\r\n"
							
									+ "  <key>state</key>\r\n"
									+ "\t<string>" + service.playback.getState() + "</string>\r\n"
								 
									+ "  <key>vdnumber</key>\r\n"
									+ "\t<integer>" + service.playback.getVideoNumber() + "</integer>\r\n"
									+ "\t<key>vdeid</key>\r\n"
									+ "\t<integer>" + service.playback.getVideoEid() + "</integer>\r\n"
									+ "\t<key>vdlist</key>\r\n"									 
									 
									+ "\t<string>" + service.playback.getVdList()+ "</string>\r\n"
									+ "\t<key>Duration</key>\r\n" 
									+ "\t<integer>" +service.playback.getDuration()/1000 + "</integer>\r\n"
									+ "\t<key>Position</key>\r\n"
									+ "\t<integer>" + service.playback.getPosition()/1000 + "</integer>\r\n"
									+ "\t<key>volumemax</key>\r\n"
									+ "\t<integer>" + maxVolume + "</integer>\r\n" + "\t<key>currentvolume</key>\r\n"
									+ "\t<integer>" + currentVolume + "</integer>\r\n"
									+ "\t<key>reason</key>\r\n" + "\t<string>ended</string>\r\n"
									+ "</dict>\r\n" + "</plist>\r\n";
							// In the body, duration and position are integer-divided by 1000, so
							// 125500 becomes 125. The reason key always holds the text "ended".
							HttpMessage request = new HttpMessage("POST /app_event HTTP/1.1");
							request.addHeader("Date", service.getHttpDate());
							request.addHeader("Content-Type", "text/x-apple-plist+xml");
							request.addHeader("Content-Length", "" + site.getBytes().length);
							request.addHeader("X-Apple-Session-ID","1bd6ceeb-fffd-456c-a09c-996053a7a08c");
							request.finalize();
							request.appendBody(site);

							Socket s = service.playback.eventSocket;
							try {
								s.getOutputStream().write(request.toString().getBytes());
							} catch (IOException e1) {
								e1.printStackTrace();
							}
					}
					if (service.playback.videoState .equals("stoped")) {
						//置了标志时本次只清除标志，否则停止计时。
						if (!this.service.isPaused) {
							// Message 112 makes PlayerHandler clear playerType and call stopTimers
							// on the handler's thread.
							this.service.handler.sendEmptyMessage(112);
						} else {
							this.service.isPaused = false;
						}
					}
				}
			} else {
				// Reached when playback or the external service is null. The unknown-state message
				// goes out only if playback and its event socket exist, but stopTimers runs every
				// time this branch is taken.
				ReceiverLog.log("LeLinkService", "*****time******ieservice=null*****************");
				if (this.service.playback != null && this.service.playback.eventSocket != null) {
					this.service.sessionCounter++;
					String site = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
							+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\r\n"
							+ "<plist version=\"1.0\">\r\n"
							+ "<dict>\r\n"
							+ "\t<key>category</key>\r\n"
							+ "\t<string>video</string>\r\n"
							+ "\t<key>sessionID</key>\r\n"
							+ "\t<integer>"
							+ this.service.sessionCounter
							+ "</integer>\r\n"
							+ "  <key>state</key>\r\n"
							+ "\t<string>unknown</string>\r\n"
							+ "  <key>vdnumber</key>\r\n"
							+ "\t<integer>"
							+ this.service.playback.getVideoNumber()
							+ "</integer>\r\n"
							+ "\t<key>vdeid</key>\r\n"
							+ "\t<integer>"
							+ this.service.playback.getVideoEid()
							+ "</integer>\r\n"
							+ "\t<key>vdlist</key>\r\n"
							+ "\t<string>" 
							+ this.service.playback.getVdList()
							+ "</string>\r\n"
							+ "\t<key>Duration</key>\r\n"					
							+ "\t<integer>" + this.service.playback.getDuration()/1000 + "</integer>\r\n" 
							+ "\t<key>Position</key>\r\n"
							+ "\t<integer>" + this.service.playback.getPosition()/1000 + "</integer>\r\n"
							+ "\t<key>reason</key>\r\n"
							+ "\t<string>ended</string>\r\n"
							+ "</dict>\r\n" + "</plist>\r\n";
					HttpMessage request = new HttpMessage("POST /app_event HTTP/1.1");
					request.addHeader("Date", service.getHttpDate());
					request.addHeader("Content-Type", "text/x-apple-plist+xml");
					request.addHeader("Content-Length", "" + site.getBytes().length);
					request.addHeader("X-Apple-Session-ID",	"1bd6ceeb-fffd-456c-a09c-996053a7a08c");
					request.finalize();
					request.appendBody(site);

					Socket s = service.playback.eventSocket;
					try {
						s.getOutputStream().write(request.toString().getBytes());
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				this.service.stopTimers();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			return;
		}
	}
}
