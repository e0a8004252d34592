# The library's 2.1.1 sources call the refresh listener only when the user pulls; the app's code
# (as later versions of the library do) has setRefreshing() call it too.
/^\t\t\t\tonRefreshing(params\[0\]);$/a\
				if (state == State.MANUAL_REFRESHING) {\
					callRefreshListener();\
				}
/^\tfinal void setState(/i\
	private void callRefreshListener() {\
		if (null != mOnRefreshListener) {\
			mOnRefreshListener.onRefresh(this);\
		} else if (null != mOnRefreshListener2) {\
			if (mCurrentMode == Mode.PULL_FROM_START) {\
				mOnRefreshListener2.onPullDownToRefresh(this);\
			} else if (mCurrentMode == Mode.PULL_FROM_END) {\
				mOnRefreshListener2.onPullUpToRefresh(this);\
			}\
		}\
	}\

