package com.ei.hcp.client.sendout.tests;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Drives the running client from the test thread: UI work through the display, dialogs found among
 * the display's shells and driven by setting their widgets and firing the events a user's action
 * fires.
 */
public final class UI {

	/**
	 * Upper bound for every waitFor, in milliseconds.
	 */
	private static final long TIMEOUT_MILLIS = 30000;

	private UI() {
	}

	public static Display display() {
		return PlatformUI.getWorkbench().getDisplay();
	}

	public static <T> T sync(final Callable<T> callable) {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		// The callable runs on the UI thread. Its throwable is caught there and rethrown here, so
		// an assertion fails the test, not the event loop.
		display().syncExec(new Runnable() {
			public void run() {
				try {
					result.set(callable.call());
				} catch (Throwable t) {
					failure.set(t);
				}
			}
		});
		// RuntimeException and Error are rethrown as they are; checked exceptions are wrapped in
		// IllegalStateException.
		if (failure.get() instanceof RuntimeException) {
			throw (RuntimeException) failure.get();
		}
		if (failure.get() instanceof Error) {
			throw (Error) failure.get();
		}
		if (failure.get() != null) {
			throw new IllegalStateException(failure.get());
		}
		return result.get();
	}

	public static void run(final Runnable runnable) {
		sync(new Callable<Object>() {
			public Object call() {
				runnable.run();
				return null;
			}
		});
	}

	/** Runs on the UI thread without waiting: for anything that opens a modal dialog. */
	public static void async(Runnable runnable) {
		// Exceptions thrown by the runnable surface on the UI thread, not in the caller.
		display().asyncExec(runnable);
	}

	/** Runs a command as its menu entry does; returns at once, since it may open dialogs. */
	public static void executeCommand(final String commandId) {
		async(new Runnable() {
			public void run() {
				try {
					PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(commandId, null);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	public static IWorkbenchPage page() {
		return sync(new Callable<IWorkbenchPage>() {
			public IWorkbenchPage call() {
				return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			}
		});
	}

	public static void waitFor(BooleanSupplier condition, String what) {
		long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
		// Polled on the calling thread every 100 ms; conditions that read widgets must go through
		// sync.
		while (!condition.getAsBoolean()) {
			// The condition is always tried at least once, and the wait can overrun the timeout by
			// one poll.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting for " + what);
			}
			pause(100);
		}
	}

	public static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// The interrupt flag is restored. pause then returns early, and waitFor keeps polling.
			Thread.currentThread().interrupt();
		}
	}

	/** Lets the UI thread handle what is queued (async runnables, post selections). */
	public static void settle() {
		// The pause gives work queued from other threads time to arrive before the queue is
		// drained.
		pause(300);
		run(new Runnable() {
			public void run() {
				// readAndDispatch answers false once nothing is queued, which ends the loop.
				while (display().readAndDispatch()) {
					// drain
				}
			}
		});
	}

	/** The open shell with this title, waiting for it to appear. */
	public static Shell shell(final String title) {
		final AtomicReference<Shell> found = new AtomicReference<Shell>();
		waitFor(() -> {
			found.set(sync(() -> {
				for (Shell shell : display().getShells()) {
					// Only visible, undisposed shells with exactly this title count.
					if (!shell.isDisposed() && shell.isVisible() && title.equals(shell.getText())) {
						return shell;
					}
				}
				return null;
			}));
			return found.get() != null;
		}, "a shell titled '" + title + "'");
		return found.get();
	}

	public static void waitClosed(final Shell shell) {
		// A hidden shell counts as closed.
		waitFor(() -> sync(() -> shell.isDisposed() || !shell.isVisible()), "shell to close");
	}

	public static boolean isOpen(final String title) {
		return sync(() -> {
			for (Shell shell : display().getShells()) {
				if (!shell.isDisposed() && shell.isVisible() && title.equals(shell.getText())) {
					return true;
				}
			}
			return false;
		});
	}

	/** All controls of this type under the composite, in creation order. */
	public static <T extends Control> List<T> all(final Composite parent, final Class<T> type) {
		return sync(() -> {
			List<T> result = new ArrayList<T>();
			collect(parent, type, result);
			return result;
		});
	}

	private static <T extends Control> void collect(Composite parent, Class<T> type, List<T> result) {
		// Depth-first, each control before its children, in the order getChildren gives.
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				result.add(type.cast(child));
			}
			if (child instanceof Composite) {
				collect((Composite) child, type, result);
			}
		}
	}

	public static <T extends Control> T first(Composite parent, Class<T> type) {
		List<T> list = all(parent, type);
		if (list.isEmpty()) {
			throw new AssertionError("No " + type.getSimpleName() + " found");
		}
		return list.get(0);
	}

	public static Button button(Composite parent, final String text) {
		for (Button button : all(parent, Button.class)) {
			// "&" mnemonic markers are removed, so "&OK" matches "OK".
			if (text.equals(sync(() -> button.getText()).replace("&", ""))) {
				return button;
			}
		}
		throw new AssertionError("No button '" + text + "'");
	}

	/** Presses a push button, or toggles a check box, as a click does. */
	public static void click(final Button button) {
		run(() -> {
			// Check boxes and toggles flip their selection before Selection fires, as a click
			// does; push buttons only get the event.
			if ((button.getStyle() & (SWT.CHECK | SWT.TOGGLE)) != 0) {
				button.setSelection(!button.getSelection());
			}
			fire(button, SWT.Selection);
		});
		settle();
	}

	/** Selects the item with this text in a combo, as a user's choice does. */
	public static void select(final Combo combo, final String item) {
		run(() -> {
			int index = combo.indexOf(item);
			if (index < 0) {
				throw new AssertionError("No item '" + item + "' in " + java.util.Arrays.toString(combo.getItems()));
			}
			combo.select(index);
			fire(combo, SWT.Selection);
		});
		settle();
	}

	public static void fire(Widget widget, int eventType) {
		Event event = new Event();
		// The event carries no coordinates or item, so listeners reading them see defaults.
		event.widget = widget;
		event.display = widget.getDisplay();
		widget.notifyListeners(eventType, event);
	}

	/** The calls the stand-in service recorded so far, one per line. */
	public static String standInCalls() {
		// The call log is read from the port in the "standin.port" property; any failure to read
		// is thrown as IllegalStateException.
		try (InputStream in = new URL("http://127.0.0.1:" + System.getProperty("standin.port") + "/standin/calls").openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
