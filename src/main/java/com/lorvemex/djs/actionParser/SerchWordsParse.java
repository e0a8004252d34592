/*
 * Passes both success and failure payloads through unchanged, leaving all interpretation to the
 * caller.
 */
package com.lorvemex.djs.actionParser;

/**
 * 搜索关键字解析
 *
 */
public class SerchWordsParse extends BaseActionParse
{
	@Override
	public IParseResult setParseResult()
	{

		return new IParseResult()
		{
			@Override
			public Object onSuccess(Object jobject)
			{
				return jobject;
			}

			@Override
			public Object onFail(Object jobject)
			{
				return jobject;
			}
		};
	}
}
