import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

class ChatFrameKeyListener extends KeyAdapter
{
	final bocazas.ChatFrame outer;

	public void keyPressed(KeyEvent evt)
	{
		// up / down arrows walk the command history
		if (evt.getKeyCode() == KeyEvent.VK_UP)
		{
			// index runs from -1 to commands.size(). At both ends the field is left empty, and Up
			// stops at size.
			if (outer.index + 1 >= outer.commands.size())
			{
				if (outer.index < outer.commands.size())
				{
					outer.index++;
				}
				outer.tf.setText("");
				return;
			}
			outer.index++;
			outer.tf.setText((String)outer.commands.elementAt(outer.index));
		} else if (evt.getKeyCode() == KeyEvent.VK_DOWN)
		{
			// Down from 0 goes to -1, and from -1 it stays there.
			if (outer.index < 1)
			{
				if (outer.index == 0)
					outer.index = -1;
				outer.tf.setText("");
			} else
			{
				outer.index--;
				outer.tf.setText((String)outer.commands.elementAt(outer.index));
			}
		}
		else if (evt.getKeyCode() == KeyEvent.VK_V)
		{
			// Ctrl/Meta+V: a multi-line paste is sent line by line
			if ((evt.isControlDown()) || (evt.isMetaDown()))
			{
				String myclip = outer.outer.getClipboard();
				if (myclip == null)
					return;

				if (myclip.indexOf("\n") != -1)
				{
					// Empty lines are skipped. A single-line paste is not consumed and pastes
					// normally.
					StringTokenizer mytokens = new StringTokenizer(myclip, "\n", false);
					while (mytokens.hasMoreTokens())
					{
						String mytok = mytokens.nextToken();

						outer.writeta("\n> " + mytok);
						outer.to_network_chat(mytok, 1);
					}
					evt.consume();
				}
			}
		}
	}

	ChatFrameKeyListener(final bocazas.ChatFrame outer)
	{
		super();
		this.outer = outer;
	}
}
