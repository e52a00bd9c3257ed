/*
 * A small AWT IRC client. The constructor builds the main frame with a Status tab, opens a splash
 * and starts the reader thread. run connects, registers and passes each received line to parse,
 * which splits the line into sender, command and parameters and then routes it: PING gets an
 * answer, replies and JOIN, PART and QUIT keep the channel nick lists, messages go to channel or
 * private tabs, and DCC offers open a chat offer or a download. Tabs are found by scanning the
 * desktop's cards, so that card set is the state shared by the reader thread and the window
 * handlers. Typed lines leave through to_network and escribe on the shared socket s, which is null
 * while not connected.
 */
import java.awt.*;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.*;
import java.io.*;
import java.net.Socket;
import java.util.*;

/**
 * A small IRC client: the main window ap holds the tab desktop, the reader thread (run) talks to the
 * server and hands each line to parse.
 */
public class bocazas implements Runnable
{
	/**
	 * irc and ap are the same window, set together in the constructor; ap serves as the owner of
	 * dialogs.
	 */
	Irc irc;
	Frame ap;
	/**
	 * Null while no connection is open, which TextPanel.send checks before sending.
	 */
	Socket s;
	/**
	 * Connection attempts since the last 001 welcome; run stops once this reaches 5.
	 */
	int intentos;
	String server, nick;
	int port;
	StatusFrame status;
	/**
	 * ChatDialog offers still waiting for an answer; an accepted offer removes itself.
	 */
	Vector chats = new Vector();
	/**
	 * Created by the first 322 reply that arrives.
	 */
	ListFrame lf;
	/**
	 * Messages keyed by decimal numbers as strings, read through getlanguage.
	 */
	Properties language = new Properties();

	public static void main(String[] args)
	{
		// The arguments are server, port and nick, defaulting to localhost, 6667 and bocazas; a
		// non-numeric port makes parseInt throw before any window opens.
		new bocazas(args.length > 0 ? args[0] : "localhost", args.length > 1 ? Integer.parseInt(args[1]) : 6667, args.length > 2 ? args[2] : "bocazas");
	}

	bocazas(String server, int port, String nick)
	{
		this.server = server;
		this.port = port;
		this.nick = nick;
		try
		{
			// An IOException here is ignored, and getlanguage then returns null for any key that
			// was not read.
			language.load(bocazas.class.getResourceAsStream("/language.properties"));
		} catch (IOException e)
		{
		}
		ap = irc = new Irc();
		ap.addWindowListener(new BocazasCloseListener(this));
		status = new StatusFrame(this);
		irc.desktop.addTab("Status", status);
		ap.setSize(640, 480);
		ap.setVisible(true);
		new splash(this);
		// The reader thread starts last, so the Status tab already exists when run writes to it.
		new Thread(this).start();
	}

	// connects while intentos < 5 and reads the server's lines until the connection is lost
	public void run()
	{
		// After a welcome sets the counter to 0, the tests 0<5 through 4<5 allow five more
		// connections, and 5<5 ends the loop.
		while (intentos++ < 5)
		{
			try
			{
				// A failed connect throws an IOException and still counts as an attempt.
				s = new Socket(server, port);
				// Registration goes out before any reading, NICK first and then USER, with the
				// nick reused as user name and real name.
				to_network("NICK " + nick, 1);
				to_network("USER " + nick + " 0 * :" + nick, 1);
				BufferedReader in = lee(s);
				for (String line; (line = in.readLine()) != null; )
					parse(line);
			} catch (IOException e)
			{
			}
			// Cleared so that typing while disconnected shows message 42 instead of writing to a
			// dead socket.
			s = null;
			status.writeta(getlanguage(43));
			try
			{
				// One second passes between attempts.
				Thread.sleep(1000);
			} catch (InterruptedException e)
			{
			}
		}
	}

	void parse(String line)
	{
		// A prefix is cut off and reduced to the nick: ":al!u@h JOIN #c" gives who "al" and rest
		// "JOIN #c". A server prefix such as ":srv" keeps its whole name.
		String who = "", rest = line;
		if (line.startsWith(":"))
		{
			who = line.substring(1, line.indexOf(' '));
			rest = line.substring(line.indexOf(' ') + 1);
			if (who.indexOf('!') > 0)
				who = who.substring(0, who.indexOf('!'));
		}
		// Text after the first " :" is a single trailing parameter, and the rest splits on runs of
		// spaces: "353 yo = #c :@yo +bob ann" gives p = {353, yo, =, #c, "@yo +bob ann"}.
		int t = rest.indexOf(" :");
		Vector v = new Vector(Arrays.asList((t < 0 ? rest : rest.substring(0, t)).split(" +")));
		if (t >= 0)
			v.addElement(rest.substring(t + 2));
		String[] p = new String[v.size()];
		v.copyInto(p);
		String cmd = p[0], last = p[p.length - 1];
		// The tab of the channel named by the first parameter, or null; several branches below
		// reuse it.
		ChannelFrame ch = canal(p.length > 1 ? p[1] : "");
		// PING is answered at once and never shown.
		if (cmd.equals("PING"))
		{
			to_network("PONG :" + last, 1);
			return;
		}
		if (cmd.equals("001"))
		{
			// The 001 target is the nick the server accepted; resetting the counter allows five
			// fresh reconnects.
			nick = p[1];
			intentos = 0;
		}
		else if (cmd.equals("433"))
			new displaynickchange(this);
		else if (cmd.equals("322"))
		{
			if (lf == null)
				lf = new ListFrame(this);
			// The 322 parameters are our nick, the channel, the user count and the topic, so ":srv
			// 322 yo #a 3 :topic a" adds "#a 3 topic a". The return keeps the line from being
			// echoed.
			lf.l.c.add(p[2] + " " + p[3] + " " + last);
			return;
		}
		else if (cmd.equals("353") && (ch = canal(p[3])) != null)
		{
			// In 353 the channel is p[3]. Names keep their @ or + marks, which quita strips when
			// matching.
			StringTokenizer names = new StringTokenizer(last);
			while (names.hasMoreTokens())
				ch.l.add(names.nextToken());
		}
		else if (cmd.equals("JOIN") && ch == null && who.equalsIgnoreCase(nick))
		{
			// Only our own JOIN for a channel with no tab opens and shows one. A repeated JOIN for
			// an open tab matches no branch and is echoed below.
			ch = new ChannelFrame(this, p[1]);
			irc.desktop.addTab(p[1], ch);
			irc.desktop.show(ch);
		}
		else if (cmd.equals("JOIN") && ch != null && !who.equalsIgnoreCase(nick))
			ch.l.add(who);
		else if (cmd.equals("PART") && ch != null)
			ch.quita(who);
		else if (cmd.equals("QUIT"))
		{
			// QUIT names no channel, so the nick is removed from every channel tab; the line is
			// then echoed by the default routing.
			Component[] c = irc.desktop.cards.getComponents();
			for (int i = 0; i < c.length; i++)
				if (c[i] instanceof ChannelFrame)
					((ChannelFrame)c[i]).quita(who);
		}
		else if (cmd.equals("PRIVMSG") && last.startsWith("\001DCC "))
		{
			// The \001 marks become spaces and are trimmed, so d holds DCC, the type, an argument,
			// the address, the port and, for SEND, the size. The offer is never echoed.
			String[] d = last.replace('\001', ' ').trim().split(" +");
			if (d[1].equals("CHAT"))
				chats.addElement(new ChatDialog(this, who, ip(d[3]), Integer.parseInt(d[4])));
			else if (d[1].equals("SEND"))
				new FileFrame(ip(d[3]), Integer.parseInt(d[4]), d[2], Long.parseLong(d[5]));
			return;
		}
		else if (cmd.equals("PRIVMSG"))
		{
			// A channel message goes to its tab. A message addressed to our nick goes to the
			// sender's private tab, which is created if needed but not brought to the front. A
			// message to a channel with no tab falls through to the default routing.
			TextPanel c = ch;
			if (c == null && p[1].equalsIgnoreCase(nick) && (c = getpriv(who)) == null)
			{
				c = new PrivateFrame(this, who);
				irc.desktop.addTab(who, c);
			}
			if (c != null)
			{
				c.writeta("\n<" + who + "> " + last);
				return;
			}
		}
		// the rest goes to the tab of a channel that it names, else to the Status tab
		TextPanel c = status;
		// The last parameter that names an open channel wins: ":srv 332 yo #c :a topic" lands in
		// #c, and ":srv 371 yo :info" goes to Status.
		for (int i = 1; i < p.length; i++)
			if ((ch = canal(p[i])) != null)
				c = ch;
		c.writeta("\n" + line);
	}

	// a DCC address: the 32-bit number of an IPv4 address
	static String ip(String n)
	{
		// Each octet is shifted down and masked: 16909060 (0x01020304) gives 1.2.3.4.
		long a = Long.parseLong(n);
		return (a >> 24 & 255) + "." + (a >> 16 & 255) + "." + (a >> 8 & 255) + "." + (a & 255);
	}

	// the open tab of class k named nombre, or null
	TextPanel find(String nombre, Class k)
	{
		// Returns the first tab of class k whose name matches, ignoring case; cards holds every
		// tab, Status included.
		Component[] c = irc.desktop.cards.getComponents();
		for (int i = 0; i < c.length; i++)
			if (k.isInstance(c[i]) && ((TextPanel)c[i]).nombre.equalsIgnoreCase(nombre))
				return (TextPanel)c[i];
		return null;
	}

	ChannelFrame canal(String nombre)
	{
		return (ChannelFrame)find(nombre, ChannelFrame.class);
	}

	PrivateFrame getpriv(String nick)
	{
		return (PrivateFrame)find(nick, PrivateFrame.class);
	}

	void to_network(String line, int n)
	{
		// n is not used. Lines end in CRLF; if s is null the write fails inside escribe and the
		// line is dropped.
		escribe(s, line + "\r\n");
	}

	// the lines of a socket, in the encoding that escribe writes
	static BufferedReader lee(Socket s) throws IOException
	{
		return new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
	}

	static void escribe(Socket s, String text)
	{
		try
		{
			// The whole text goes out in one write, and any exception, a null or closed socket
			// included, is swallowed.
			s.getOutputStream().write(text.getBytes("UTF-8"));
		} catch (Exception e)
		{
		}
	}

	void apagame()
	{
		// QUIT goes out before the close; closing makes the blocked readLine in run throw, which
		// ends that connection.
		to_network("QUIT", 1);
		try
		{
			s.close();
		} catch (Exception e)
		{
		}
		s = null;
	}

	String getClipboard()
	{
		try
		{
			// Null when the clipboard is unavailable or holds no text.
			return (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		} catch (Exception e)
		{
			return null;
		}
	}

	String getlanguage(int n)
	{
		// Null if the key is missing.
		return language.getProperty("" + n);
	}

	// the main window: one Frame holding the tab desktop
	static class Irc extends Frame
	{
		Desktop desktop = new Desktop();

		Irc()
		{
			super("bocazas");
			add(desktop);
		}
	}

	// a row of tab buttons over a CardLayout of tabs
	static class Desktop extends Panel implements ActionListener
	{
		Panel tabs = new Panel(), cards = new Panel();
		CardLayout cl = new CardLayout();

		Desktop()
		{
			super(new BorderLayout());
			cards.setLayout(cl);
			add("North", tabs);
			add("Center", cards);
		}

		void addTab(String name, Component c)
		{
			Button b = new Button(name);
			// The card key is the component's AWT name, which is distinct for each component, so
			// tabs with repeated labels still get separate cards; the label is only what the
			// button shows.
			b.setActionCommand(c.getName());
			b.addActionListener(this);
			tabs.add(b);
			cards.add(c, c.getName());
			// Laid out again so the new button appears.
			validate();
		}

		void show(Component c)
		{
			// c must have been added with addTab, since its card is looked up by the same name.
			cl.show(cards, c.getName());
		}

		public void actionPerformed(ActionEvent e)
		{
			// Each button's action command is its card's name.
			cl.show(cards, e.getActionCommand());
		}
	}

	// a conversation area over an input field; Enter hands the typed line to send
	static class TextPanel extends Panel implements ActionListener
	{
		bocazas outer;
		String nombre;
		TextArea ta = new TextArea();
		TextField tf = new TextField();
		/**
		 * Entered lines, newest first.
		 */
		Vector commands = new Vector();
		/**
		 * Set back to -1 each time a line is entered.
		 */
		int index = -1;
		boolean control;

		TextPanel(bocazas outer, String nombre)
		{
			super(new BorderLayout());
			this.outer = outer;
			this.nombre = nombre;
			ta.setEditable(false);
			ta.addKeyListener(new TextPanelKeyListener(this));
			tf.addActionListener(this);
			add("Center", ta);
			add("South", tf);
		}

		void writeta(String text)
		{
			ta.append(text);
		}

		public void actionPerformed(ActionEvent e)
		{
			String text = tf.getText();
			// Empty lines are neither stored nor sent.
			if (text.length() == 0)
				return;
			commands.insertElementAt(text, 0);
			index = -1;
			tf.setText("");
			send(text);
		}

		void send(String text)
		{
			// While disconnected only message 42 is shown; subclasses change what manda or send
			// does.
			if (outer.s == null)
				writeta(outer.getlanguage(42));
			else
				manda(text);
		}

		// a typed line to the server while connected
		void manda(String text)
		{
			// The line is echoed with "> " and sent as a PRIVMSG to this tab's name, a channel or
			// a nick, so "hi" in #c sends "PRIVMSG #c :hi".
			writeta("\n> " + text);
			outer.to_network("PRIVMSG " + nombre + " :" + text, 1);
		}
	}

	// the first tab: typed lines go to the server raw
	static class StatusFrame extends TextPanel
	{
		StatusFrame(bocazas outer)
		{
			super(outer, "Status");
			tf.addKeyListener(new StatusFrameKeyListener(this));
		}

		void manda(String text)
		{
			// Echoed without a prefix and sent unchanged, so "JOIN #c" goes out as typed.
			writeta("\n" + text);
			outer.to_network(text, 1);
		}
	}

	static class ChannelFrame extends TextPanel
	{
		/**
		 * Nicks as the server sent them, @ and + marks included.
		 */
		java.awt.List l = new java.awt.List();
		Button topic = new Button("Topic"), modes = new Button("Modes");

		ChannelFrame(bocazas outer, String nombre)
		{
			super(outer, nombre);
			tf.addKeyListener(new ChannelFrameKeyListener(this));
			l.addMouseListener(new ChannelFrameMouseListener(this));
			Panel b = new Panel();
			b.add(topic);
			b.add(modes);
			topic.addActionListener(this);
			modes.addActionListener(this);
			add("North", b);
			add("East", l);
		}

		public void actionPerformed(ActionEvent e)
		{
			// The two buttons and Enter in the field share this listener; only the field falls
			// through to sending.
			if (e.getSource() == topic)
				new topicdialog(this);
			else if (e.getSource() == modes)
				new modesdialog(this);
			else
				super.actionPerformed(e);
		}

		// removes nick from the nick list, whatever its @ or + prefix
		void quita(String nick)
		{
			// Walks backwards so that removing an item does not shift the items still to check;
			// "+bob" and "@bob" both match "bob".
			for (int i = l.getItemCount() - 1; i >= 0; i--)
				if (l.getItem(i).replaceFirst("^[@+]+", "").equalsIgnoreCase(nick))
					l.remove(i);
		}

		static class topicdialog extends askdialog
		{
			topicdialog(ChannelFrame outer)
			{
				// The dialog's text is appended to "TOPIC #c :", giving for example "TOPIC #c :new
				// topic".
				super(outer.outer, "Topic " + outer.nombre, "TOPIC " + outer.nombre + " :");
				addWindowListener(new TopicDialogCloseListener(this));
			}
		}

		static class modesdialog extends askdialog
		{
			modesdialog(ChannelFrame outer)
			{
				// Typing "+t" sends "MODE #c +t".
				super(outer.outer, "Modes " + outer.nombre, "MODE " + outer.nombre + " ");
				addWindowListener(new ModesDialogCloseListener(this));
			}
		}
	}

	static class PrivateFrame extends TextPanel
	{
		PrivateFrame(bocazas outer, String nombre)
		{
			super(outer, nombre);
			tf.addKeyListener(new PrivateFrameKeyListener(this));
			ta.addMouseListener(new PrivateFrameMouseListener(this));
		}
	}

	// a DCC chat: its own socket to the peer
	static class ChatFrame extends TextPanel implements Runnable
	{
		Socket cs;

		ChatFrame(bocazas outer, String nombre, String host, int port)
		{
			super(outer, nombre);
			tf.addKeyListener(new ChatFrameKeyListener(this));
			try
			{
				// Connects on the calling thread. On failure the error is shown, cs stays null and
				// no reader starts.
				cs = new Socket(host, port);
				new Thread(this).start();
			} catch (IOException e)
			{
				writeta("\n" + e);
			}
		}

		public void run()
		{
			try
			{
				BufferedReader in = lee(cs);
				for (String line; (line = in.readLine()) != null; )
					writeta("\n<" + nombre + "> " + line);
			} catch (IOException e)
			{
			}
			writeta(outer.getlanguage(43));
		}

		/**
		 * Overrides the server check in TextPanel.send, so the chat works whatever the state of s.
		 */
		void send(String text)
		{
			writeta("\n> " + text);
			to_network_chat(text, 1);
		}

		void to_network_chat(String line, int n)
		{
			// Chat lines end in a bare newline, not CRLF. n is not used.
			escribe(cs, line + "\n");
		}
	}

	// an incoming DCC CHAT offer
	static class ChatDialog extends Dialog implements ActionListener
	{
		bocazas outer;
		String nick, host;
		int port;

		ChatDialog(bocazas outer, String nick, String host, int port)
		{
			super(outer.ap, "DCC CHAT");
			this.outer = outer;
			this.nick = nick;
			this.host = host;
			this.port = port;
			add("Center", new Label(nick + outer.getlanguage(44)));
			Button b = new Button(outer.getlanguage(45));
			b.addActionListener(this);
			add("South", b);
			addWindowListener(new ChatDialogCloseListener(this));
			pack();
			setVisible(true);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Accepting opens and shows the chat tab, then drops this offer from the pending list.
			ChatFrame c = new ChatFrame(outer, nick, host, port);
			outer.irc.desktop.addTab(nick, c);
			outer.irc.desktop.show(c);
			outer.chats.removeElement(this);
			dispose();
		}
	}

	// an incoming DCC SEND: the file is written under its own name in the working directory
	static class FileFrame extends Frame implements Runnable
	{
		String host;
		int port;
		long size;
		Socket fs;
		OutputStream fo;
		Label progress = new Label();

		FileFrame(String host, int port, String name, long size)
		{
			// File.getName strips any directories from the offered name, so "../x/t.bin" gives
			// "t.bin", and run opens the file under that title.
			super(new File(name).getName());
			this.host = host;
			this.port = port;
			this.size = size;
			add(progress);
			addWindowListener(new FileFrameCloseListener(this));
			setSize(300, 80);
			setVisible(true);
			new Thread(this).start();
		}

		public void run()
		{
			try
			{
				fs = new Socket(host, port);
				fo = new FileOutputStream(getTitle());
				DataOutputStream ack = new DataOutputStream(fs.getOutputStream());
				InputStream in = fs.getInputStream();
				byte[] b = new byte[4096];
				long got = 0;
				// Reads until size bytes have arrived or read returns 0 or less. After each chunk
				// the running total goes back as a 4-byte big-endian int holding its low 32 bits,
				// so 5000 bytes arriving as 4096 and 904 produce the acks 4096 and 5000.
				for (int n; got < size && (n = in.read(b)) > 0; )
				{
					fo.write(b, 0, n);
					got += n;
					ack.writeInt((int)got);
					progress.setText(got + " / " + size);
				}
			} catch (IOException e)
			{
				progress.setText(e.toString());
			}
			cierra();
		}

		void cierra()
		{
			// Any failure while closing is ignored.
			try
			{
				fs.close();
				fo.close();
			} catch (Exception e)
			{
			}
		}
	}

	// the channel list: one line a channel
	static class ListFrame extends Frame
	{
		bocazas outer;
		DList l = new DList();

		/**
		 * parse adds each later 322 line to l.c.
		 */
		ListFrame(bocazas outer)
		{
			super("LIST");
			this.outer = outer;
			add(l);
			l.c.addMouseListener(new ListFrameMouseListener(this));
			addWindowListener(new ListFrameCloseListener(this));
			setSize(400, 300);
			setVisible(true);
		}
	}

	static class DList extends Panel
	{
		java.awt.List c = new java.awt.List();

		DList()
		{
			super(new BorderLayout());
			add(c);
			c.addMouseListener(new DListMouseListener(this));
		}

		/**
		 * Both calls pass straight through to the inner list.
		 */
		void setMultipleMode(boolean b)
		{
			c.setMultipleMode(b);
		}

		boolean isMultipleMode()
		{
			return c.isMultipleMode();
		}
	}

	// a field and an OK button that send orden followed by the text, then dispose
	static class askdialog extends Dialog implements ActionListener
	{
		bocazas outer;
		String orden;
		TextField tf = new TextField(30);

		askdialog(bocazas outer, String title, String orden)
		{
			super(outer.ap, title);
			this.outer = outer;
			this.orden = orden;
			Button ok = new Button("OK");
			tf.addActionListener(this);
			ok.addActionListener(this);
			add("Center", tf);
			add("South", ok);
			pack();
			setVisible(true);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Enter and OK both send orden plus the typed text once, then close the dialog.
			outer.to_network(orden + tf.getText(), 1);
			dispose();
		}
	}

	// opened when the server answers 433: the nick is in use
	static class displaynickchange extends askdialog
	{
		displaynickchange(bocazas outer)
		{
			// Sends "NICK " plus the new name; the nick field changes only when a later 001
			// reports it.
			super(outer, "NICK", "NICK ");
			addWindowListener(new DisplayNickChangeCloseListener(this));
		}
	}

	static class splash extends Dialog
	{
		splash(bocazas outer)
		{
			// Owned by the main window.
			super(outer.ap, "bocazas");
			add(new Label("bocazas", Label.CENTER));
			addWindowListener(new SplashCloseListener(this));
			setSize(240, 120);
			setVisible(true);
		}
	}
}
