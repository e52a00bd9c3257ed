/*
 * Disposes the splash window when the user closes it, with nothing else done here.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SplashCloseListener extends WindowAdapter
{
	final bocazas.splash outer;

	public void windowClosing(WindowEvent e)
	{
		outer.dispose();
	}

	SplashCloseListener(final bocazas.splash outer)
	{
		super();
		this.outer = outer;
	}
}
