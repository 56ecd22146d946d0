package com.ei.hcp.client.command.handler;

/**
 * A UI handler that works on one model object (such as the meeting of the meeting manager), given
 * when the handler is built.
 */
public abstract class ModelHandler<T> extends AbstractUIHandler
{
	/**
	 * There is no setter, so the model stays the one given at construction.
	 */
	private T _model;

	public ModelHandler(T model)
	{
		_model = model;
	}

	public T getModel()
	{
		return _model;
	}
}
