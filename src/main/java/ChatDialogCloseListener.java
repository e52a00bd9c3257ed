/*
 * On close, removes this dialog from the outer chats vector before disposing it, so the vector no
 * longer holds it.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ChatDialogCloseListener extends WindowAdapter
{
	final bocazas.ChatDialog outer;

	public void windowClosing(WindowEvent e)
	{
		outer.outer.chats.removeElement(outer);
		outer.dispose();
	}

	ChatDialogCloseListener(final bocazas.ChatDialog outer)
	{
		super();
		this.outer = outer;
	}
}
