/*
 * Disposes the channel frame's modesdialog when its window is closed; nothing else is changed
 * here.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ModesDialogCloseListener extends WindowAdapter
{
	final bocazas.ChannelFrame.modesdialog outer;

	public void windowClosing(WindowEvent e)
	{
		outer.dispose();
	}

	ModesDialogCloseListener(final bocazas.ChannelFrame.modesdialog outer)
	{
		super();
		this.outer = outer;
	}
}
