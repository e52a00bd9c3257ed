/*
 * Disposes the channel frame's topicdialog when its window is closed, leaving other state
 * unchanged.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TopicDialogCloseListener extends WindowAdapter
{
	final bocazas.ChannelFrame.topicdialog outer;

	public void windowClosing(WindowEvent e)
	{
		outer.dispose();
	}
	
	TopicDialogCloseListener(final bocazas.ChannelFrame.topicdialog outer)
	{
		super();
		this.outer = outer;
	}
}
