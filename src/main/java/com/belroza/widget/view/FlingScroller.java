/*
 * Turns vertical touch drags, flings and programmatic smooth scrolls into integer deltas for a
 * ScrollListener. Drags are reported directly from handleTouchEvent. Flings and smoothScrollBy
 * start the Scroller and post a message; the handler then advances the Scroller, reports the
 * change since the last position and reposts itself until the Scroller finishes. A finished run of
 * the scroll message calls onFlingFinished, which posts the idle message, and when that run ends
 * onScrollFinished closes the scroll. The scrolling flag pairs each onScrollStart with one
 * onScrollFinished.
 */
package com.belroza.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FlingScroller {

	public interface ScrollListener {
		void onScrollStart();
		void onScroll(int delta);
		void onFlingFinished();
		void onScrollFinished();
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return true;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			scrollOffset = 0;
			// The fling starts at 0 with its velocity negated, so a downward fling (velocityY
			// 1000) moves the Scroller toward negative Y. The handler's delta of 0 minus currY is
			// then positive, the same sign a downward drag gives.
			scroller.fling(0, scrollOffset, 0, (int)-velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
			postMessage(scrollMessage);
			return true;
		}
	};

	private final int scrollMessage = 0;
	private final int idleMessage = 1;

	private boolean scrolling;
	private int scrollOffset; //scroll 바는 음수가 있으므로
	private float lastTouchY;

	private Context context;
	private GestureDetector gestureDetector;
	private Scroller scroller;

	private ScrollListener listener;

	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			scroller.computeScrollOffset();

			int currY = scroller.getCurrY();
			// Each delta is the previous Scroller Y minus the current one, so smoothScrollBy(100)
			// reaches the listener as deltas totalling -100.
			int delta = (scrollOffset - currY);
			scrollOffset = currY;

			if (delta != 0) {
				listener.onScroll(delta);
			}

			//자동 스크롤 중 스크롤 위치가 목표위치에 도달했으나 해당 애니메이션이 끝나지 애니메이션을 강제 중지
			if (Math.abs(currY - scroller.getFinalY()) < 1) {
				currY = scroller.getFinalY();
				scroller.forceFinished(true);
			}

			if (!scroller.isFinished()) {
				scrollHandler.sendEmptyMessage(message.what);
			} else if (message.what == scrollMessage) {
				onFlingFinished();
			} else {
				onScrollFinished();
			}
		}
	};

	public FlingScroller(Context context, ScrollListener listener) {
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);

		scroller = new Scroller(context);

		this.listener = listener;
		this.context = context;
	}

	/**
	 * 스무스 애니메이션 속도 조절을 위해 사용
	 */
	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		scroller = new Scroller(context, interpolator);
	}

	public void smoothScrollBy(int delta, int timeToScroll) {
		scroller.forceFinished(true);
		scrollOffset = 0;
		// A time of zero falls back to 400 ms.
		final int duration = timeToScroll != 0 ? timeToScroll : 400;
		scroller.startScroll(0, 0, 0, delta, duration);
		postMessage(scrollMessage);
		onScrollStart();
	}

	public void stop() {
		scroller.forceFinished(true);
	}

	public boolean handleTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			// A new touch stops any running animation and drops queued handler messages, so an
			// earlier fling stops reporting.
			scroller.forceFinished(true);
			cancelMessages();
			break;

		case MotionEvent.ACTION_MOVE:
			// The int cast truncates, and lastTouchY moves only when a whole pixel is reported, so
			// small moves add up: 0.6 px gives 0, then 1.2 px from the same start gives 1.
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				onScrollStart();
				listener.onScroll(delta);
				lastTouchY = event.getY();
			}
			break;

		}
		// An up event the detector does not handle, such as a release without a fling, ends the
		// fling path directly; that path still posts the idle message and so ends the scroll.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			onFlingFinished();
		}
		return true;
	}


	private void postMessage(int messageId) {
		cancelMessages();
		scrollHandler.sendEmptyMessage(messageId);
	}

	private void cancelMessages() {
		scrollHandler.removeMessages(scrollMessage);
		scrollHandler.removeMessages(idleMessage);
	}

	private void onFlingFinished() {
		listener.onFlingFinished();

		postMessage(idleMessage);
	}

	private void onScrollStart() {
		if (!scrolling) {
			scrolling = true;
			listener.onScrollStart();
		}
	}
	
	void onScrollFinished() {
		if (scrolling) {
			listener.onScrollFinished();
			scrolling = false;
		}
	}
}
