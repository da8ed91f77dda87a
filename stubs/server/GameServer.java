package server;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.util.*;
import javax.imageio.ImageIO;

/*
 * Plain stand-in for the real game's server (Java SE, loopback only): java -cp target/classes server.GameServer [port]
 * (default 19128). It speaks the client's framing (cmd byte, 2-byte big-endian length, payload), sends the key table -27
 * first and XORs every later byte both ways with its rolling key. Maps, gates, NPCs and monsters are read from the same
 * /data/<mapId> resources the client loads. Top-up is billing: no payment is ever credited.
 * Requests answered: -1 login, -5 character create/lock, -10 enter, -8 ready, -2 move, -6 buff end, -7 revive,
 * -9 attack, -12 use item, -13 rest, -14 quick slot, -15 item lists, -17 discard, -18 equip/unequip/sell/buy/storage,
 * -19 dialog ok, -20 pickup, -21 durability, -22 skills, -23 repair, -24 pk mode, -26 trade, -28 player info, -29 chat,
 * -30 party, -31 friends, -32 guild, -33 mail, -35 npc talk/quests, -36 input, -37 pick, -39 answer, -41 settings,
 * -42 upgrade, -43 pet breed, -44 travel, -45/-46 top-up, -48 skill on player, -53 exchange, -54 stats, -56 top,
 * -57 event, -60 storage size, -71 market. A request the client waits on ("Xin chờ...") that cannot be done gets a
 * refusal notice (-3).
 */
public class GameServer {
	static final Object G = new Object();
	static final Map<String, Account> accounts = new HashMap<>();
	static final List<Conn> online = new ArrayList<>();
	static final Map<Integer, Area> areas = new HashMap<>();
	static final Map<Integer, Guild> guilds = new HashMap<>();
	static final List<Stall> market = new ArrayList<>();
	static int nextId = 1001, nextDrop = 1, nextParty = 1, nextGuild = 1, nextStall = 1;
	static byte[] png;

	// npc templates (list index = faction in the map files): kind, sprite, name
	static final Object[][] NPCS = {
		{2, 0, "Thi\u1ebft \u0111i\u1ebfm"}, {3, 1, "Y trang"}, {5, 2, "D\u01b0\u1ee3c \u0111i\u1ebfm"}, {6, 0, "Th\u1ee7 kho"},
		{7, 1, "Bang h\u1ed9i"}, {8, 2, "Th\u1ee3 r\u00e8n"}, {16, 3, "Th\u00fa nu\u00f4i"}, {1, 1, "L\u00e3o N\u00f4ng"},
		{18, 0, "Gian h\u00e0ng v\u0169 kh\u00ed"}, {19, 2, "Gian h\u00e0ng Item"}, {9, 0, "V\u00f5 s\u01b0"},
		{4, 3, "Chu\u1ed3ng ng\u1ef1a"}, {17, 1, "Gian h\u00e0ng y trang"}};
	static final String[] CLASSES = {"Ki\u1ebfm kh\u00e1ch", "\u0110ao kh\u00e1ch", "Th\u01b0\u01a1ng kh\u00e1ch", "Cung th\u1ee7", "Phi\u1ebfn s\u0129"};
	static final int[][] SPAWN = {{0, 80, 256}, {1, 480, 256}};
	// item templates: id, kind, img, level, price, power, hp, mp, name (a pet's id is its index in /data/dataPet)
	static final Object[][] ITEMS = {
		{1, 8, 0, 1, 20, 0, 50, 0, "B\u00ecnh m\u00e1u"}, {2, 8, 1, 1, 20, 0, 0, 30, "B\u00ecnh n\u1ed9i l\u1ef1c"},
		{3, 8, 2, 1, 10, 0, 30, 10, "B\u00e1nh bao"}, {4, 8, 3, 1, 5, 0, 0, 0, "Da th\u00fa"},
		{10, 4, 4, 1, 50, 5, 0, 0, "Ki\u1ebfm g\u1ed7"}, {11, 4, 5, 5, 200, 12, 0, 0, "Ki\u1ebfm s\u1eaft"},
		{20, 1, 6, 1, 40, 3, 0, 0, "\u00c1o v\u1ea3i"}, {21, 2, 7, 1, 30, 2, 0, 0, "M\u0169 v\u1ea3i"},
		{22, 3, 8, 1, 30, 2, 0, 0, "Gi\u00e0y v\u1ea3i"}, {0, 6, 0, 1, 500, 0, 0, 0, "Ng\u1ef1a con"},
		{40, 8, 9, 1, 5, 0, 100, 100, "Linh \u0111an"}, {139, 8, 9, 1, 100, 0, 0, 0, "B\u00ed k\u00edp"},
		{30, 7, 10, 1, 100, 0, 0, 0, "H\u00e0o quang"}};
	// skills: id, name, kind, mpCost, range, power, learn price, class (-1 any)
	static final Object[][] SKILLS = {
		{1, "Ch\u00e9m", 1, 2, 60, 5, 0, -1}, {2, "Li\u00ean ho\u00e0n", 0, 6, 80, 12, 100, -1},
		{3, "H\u1ed3i xu\u00e2n", 3, 8, 120, 30, 150, -1}};
	static final int[][] QUESTS = {{1, 7, 5, 100, 50}}; // id, npc faction, kills needed, gold, exp

	final int port;
	ServerSocket ss;

	public GameServer(int port) { this.port = port; }

	public static void main(String[] args) throws IOException {
		new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 19128).start();
	}

	/** Test hook: sends one message (command, payload) to the player with this name, as the real server's prompts come. */
	public static void push(String name, int cmd, byte[] payload) {
		synchronized (G) { for (Conn c : online) if (c.ch != null && name.equals(c.ch.name)) c.send(new M(cmd).raw(payload)); }
	}

	/** Test hook: the payload of the last request of this command from the player with this name (null if none). */
	public static byte[] last(String name, int cmd) {
		synchronized (G) { for (Conn c : online) if (c.ch != null && name.equals(c.ch.name)) return c.last.get(cmd); }
		return null;
	}

	/** Test hook: drops the connection of the player with this name, as a lost line does. */
	public static void drop(String name) throws IOException {
		synchronized (G) { for (Conn c : online) if (c.ch != null && name.equals(c.ch.name)) c.sock.close(); }
	}

	public void start() throws IOException {
		ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::tickLoop);
		t.setDaemon(true);
		t.start();
		Thread a = new Thread(() -> {
			try {
				while (true) {
					Socket s = ss.accept();
					Thread c = new Thread(new Conn(s));
					c.setDaemon(true);
					c.start();
				}
			} catch (IOException e) {
			}
		});
		a.start();
	}

	public void close() throws IOException { ss.close(); }

	void tickLoop() {
		while (!ss.isClosed()) {
			try { Thread.sleep(1000); } catch (InterruptedException e) { return; }
			synchronized (G) {
				long now = System.currentTimeMillis();
				for (Area a : areas.values()) {
					for (Mon m : a.mons) {
						if (m.hp <= 0 && now >= m.respawnAt) {
							m.hp = m.maxHp;
							m.foe = null;
							a.sendAll(new M(-9).b(2).b(m.idx), null);
						} else if (m.hp > 0 && m.foe != null && now - m.lastAtk >= 2000) {
							Chr p = m.foe.ch;
							if (p == null || p.map != a.id || p.hp <= 0 || Math.abs(p.x - m.x) > 100) { m.foe = null; continue; }
							m.lastAtk = now;
							int dmg = Math.max(1, 3 + m.variant * 2 - p.armor());
							p.hp = Math.max(0, p.hp - dmg);
							a.sendAll(new M(-9).b(3).b(m.idx).i(p.id), null);
							m.foe.send(new M(-7).b(3).s(p.hp));
							a.sendAll(new M(-7).b(4).i(p.id).s(dmg), m.foe);
							if (p.hp == 0) { m.foe.send(new M(-7).b(2)); m.foe = null; }
						}
					}
				}
				if (now / 1000 % 3 == 0) for (Conn c : online) {
					Chr p = c.ch;
					if (p != null && p.resting && p.hp > 0) {
						p.hp = Math.min(p.maxHp(), p.hp + p.maxHp() / 10);
						p.mp = Math.min(p.maxMp(), p.mp + p.maxMp() / 10);
						c.send(new M(-47).s(p.hp).s(p.maxHp()).s(p.mp).s(p.maxMp()));
					}
				}
			}
		}
	}

	static byte[] png() {
		if (png == null) {
			try {
				BufferedImage im = new BufferedImage(24, 28, BufferedImage.TYPE_INT_ARGB);
				for (int y = 4; y < 28; y++) for (int x = 2; x < 22; x++) im.setRGB(x, y, 0xff8a5a2b);
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				ImageIO.write(im, "png", bo);
				png = bo.toByteArray();
			} catch (IOException e) { throw new UncheckedIOException(e); }
		}
		return png;
	}

	static Object[] tpl(int id) {
		for (Object[] t : ITEMS) if ((Integer) t[0] == id) return t;
		return null;
	}

	static Object[] skill(int id) {
		for (Object[] s : SKILLS) if ((Integer) s[0] == id) return s;
		return null;
	}

	static int power(Object[] skill, int level) { return (Integer) skill[5] * (level + 1) / 2; }

	static Conn conn(int id) {
		for (Conn c : online) if (c.ch != null && c.ch.id == id) return c;
		return null;
	}

	static Area area(int id) {
		Area a = areas.get(id);
		if (a == null) { a = new Area(id); areas.put(id, a); }
		return a;
	}

	/* ---------------------------------------------------------------- state */

	static class Account {
		String user, pass;
		int id = nextId++;
		List<Chr> chars = new ArrayList<>();
	}

	static class Item {
		int tpl, qty = 1, dur = 100, enh;
		Item(int tpl, int qty) { this.tpl = tpl; this.qty = qty; }
		Object[] t() { return tpl(tpl); }
		int kind() { return (Integer) t()[1]; }
		int price() { return (Integer) t()[4]; }
		int power() { return (Integer) t()[5] + enh * 2; }
		String name() { return (String) t()[8]; }
		Item copy(int q) { Item c = new Item(tpl, q); c.dur = dur; c.enh = enh; return c; }
	}

	static class Chr {
		int id, gender, cls, level = 1, exp, hp = 100, mp = 50, baseHp = 100, baseMp = 50, gold = 1000, nkb, points;
		int map = 0, x, y, pk, kills, party, partyLead, guild = -1, guildRank;
		String name;
		int[] looks = {0, 0, 0, 0}, stats = new int[6], quick = {0, -1, -1, -1, -1, -1}, settings = new int[6];
		boolean locked, resting, dead;
		Item[] bag = new Item[40], eq = new Item[14], store = new Item[120];
		int storePages = 1;
		List<Integer> skills = new ArrayList<>(Collections.singletonList(1));
		Map<Integer, int[]> trained = new HashMap<>(); // skill id -> level, "Bí kíp" uses toward the next (2 x level)
		Map<Integer, Integer> quests = new TreeMap<>(); // quest id -> kills so far (-1 done)
		List<Integer> friends = new ArrayList<>();
		List<String> mail = new ArrayList<>();
		List<Integer> askers = new ArrayList<>(); // players whose friend request waits in this one's "Hệ thống" tab
		int maxHp() { return baseHp + stats[2] * 10; }
		int maxMp() { return baseMp + stats[3] * 5; }
		int maxExp() { return 50; } // one wolf or two boars a level; the client's exp percentage needs 50 or more
		int power() { return 5 + stats[0] + (eq[4] != null ? eq[4].power() : 0); }
		int armor() { int a = stats[1]; for (int i : new int[]{0, 1, 2, 3, 5}) if (eq[i] != null) a += eq[i].power(); return a; }
		int free(Item[] a) { for (int i = 0; i < a.length; i++) if (a[i] == null) return i; return -1; }
		int[] train(int skill) { return trained.computeIfAbsent(skill, k -> new int[]{1, 0}); }
		int stack(Item[] a, int tpl) { for (int i = 0; i < a.length; i++) if (a[i] != null && a[i].tpl == tpl && a[i].kind() == 8) return i; return free(a); }
	}

	static class Mon {
		int idx, x, y, variant, hp, maxHp, tx, ty;
		long respawnAt, lastAtk;
		Conn foe;
	}

	static class Drop {
		int id, x, y, tpl;
	}

	static class Gate {
		int tx, ty;
		int[] dests;
	}

	static class Area {
		int id, w, h, spawnX = 112, spawnY = 288;
		List<Mon> mons = new ArrayList<>();
		List<Gate> gates = new ArrayList<>();
		List<int[]> npcs = new ArrayList<>();
		Map<Integer, Drop> drops = new HashMap<>();
		Set<Integer> variants = new TreeSet<>();

		Area(int id) {
			this.id = id;
			try (InputStream in = GameServer.class.getResourceAsStream("/data/" + id)) {
				if (in == null) return;
				DataInputStream d = new DataInputStream(new BufferedInputStream(in));
				w = d.read();
				h = d.read();
				int[] tiles = new int[w * h];
				for (int i = 0; i < tiles.length; i++) tiles[i] = d.read();
				int bx;
				while ((bx = d.read()) != 255) { d.read(); int bw = d.read(), bh = d.read(); d.skipBytes(bw * bh); }
				while (d.read() != 255) d.skipBytes(2);
				for (int l = 0; l < 2; l++) { int t; while ((t = d.read()) != 254 && t != 255) d.skipBytes(2); }
				int units = d.readByte();
				for (int i = 0; i < units; i++) {
					Gate g = new Gate();
					g.tx = d.readByte();
					g.ty = d.readByte();
					g.dests = new int[d.readByte()];
					for (int k = 0; k < g.dests.length; k++) g.dests[k] = d.readByte();
					gates.add(g);
				}
				int n = d.read();
				for (int i = 0; i < n; i++) npcs.add(new int[]{d.read(), d.read(), d.readByte()});
				if (id != 100) while (d.available() > 0) {
					Mon m = new Mon();
					m.idx = mons.size();
					m.tx = d.readByte();
					m.ty = d.readByte();
					m.variant = d.readByte();
					m.x = m.tx * 32 + 16;
					m.y = (m.ty + 1) * 32;
					m.hp = m.maxHp = 30 + m.variant * 20;
					variants.add(m.variant);
					mons.add(m);
				}
				spawn:
				for (int x = Math.min(3, w - 1); x < w; x++)
					for (int y = 0; y + 1 < h; y++)
						if (solid(tiles[(y + 1) * w + x]) && !solid(tiles[y * w + x])) { spawnX = x * 32 + 16; spawnY = (y + 1) * 32; break spawn; }
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		static boolean solid(int t) {
			for (int s : new int[]{1, 4, 5, 11, 12, 13, 14, 16, 19, 20, 26, 29, 38, 41, 48, 52, 53, 55, 76, 96, 97, 101, 102}) if (s == t) return true;
			return false;
		}

		int[] arrival(int from) {
			for (Gate g : gates) for (int d : g.dests) if (d == from) return new int[]{(g.tx + (g.tx < w / 2 ? 2 : -1)) * 32 + 16, g.ty * 32};
			for (int[] sp : SPAWN) if (sp[0] == id) return new int[]{sp[1], sp[2]};
			return new int[]{spawnX, spawnY};
		}

		void sendAll(M m, Conn except) {
			for (Conn c : online) if (c != except && c.ch != null && c.ch.map == id && c.inGame) c.send(m);
		}
	}

	static class Guild {
		int id = nextGuild++, gold, points;
		String name, slogan;
		List<Integer> members = new ArrayList<>();
		List<String> notices = new ArrayList<>();
	}

	static class Stall {
		int id = nextStall++, seller, price, slot; // slot: its place in the seller's 10-slot stall, which the client keeps
		Item item;
		/**
		 * The expiry is a fixed label that nothing counts down. A stall leaves the market only
		 * when it is bought out or taken back.
		 */
		String expiry = "7 ng\u00e0y";
	}

	/* ---------------------------------------------------------------- message writer */

	static class M {
		final int cmd;
		final ByteArrayOutputStream bo = new ByteArrayOutputStream();
		final DataOutputStream o = new DataOutputStream(bo);
		M(int cmd) { this.cmd = cmd; }
		M b(int v) { try { o.writeByte(v); } catch (IOException e) { } return this; }
		M s(int v) { try { o.writeShort(v); } catch (IOException e) { } return this; }
		M i(int v) { try { o.writeInt(v); } catch (IOException e) { } return this; }
		M z(boolean v) { return b(v ? 1 : 0); }
		M u(String v) { try { o.writeUTF(v); } catch (IOException e) { } return this; }
		M raw(byte[] v) { try { o.write(v); } catch (IOException e) { } return this; }

		M player(Chr p) {
			s(p.x).s(p.y).i(p.id).b(p.party == 0 ? -1 : p.party + (p.partyLead == p.id ? 10 : 0)).s(p.hp).u(p.name).b(p.cls).b(0).b(p.gender).b(p.level);
			for (int k = 0; k < 4; k++) b(p.looks[k]);
			return b(p.power()).b(p.armor()).s(p.eq[7] == null ? -1 : (Integer) p.eq[7].t()[2]).b(p.guildRank).b(p.pk).b(-1).b(0);
		}

		/* FI(kind) record without the kind byte; cat is always -1 so no description trailer follows */
		M item(Item it) {
			Object[] t = it.t();
			int k = it.kind(), img = (Integer) t[2], lvl = (Integer) t[3];
			switch (k) {
				case 4: return s(it.tpl).u(it.name()).b(it.enh).s(it.power()).s(-1).s(lvl).s(it.dur).s(100).s(img).b(0).i(it.price()).i(0).b(0).b(0).b(0).b(0);
				case 6: return s(it.tpl).u(it.name()).b(img).s(-1).b(lvl).i(it.price()).i(0).b(it.enh);
				case 8: return s(it.tpl).u(it.name()).s(img).s(lvl).s(-1).i(it.price()).i(0).b(it.qty).b(it.tpl == 139 ? 1 : 0);
				default: return s(it.tpl).u(it.name()).s(img).b(k <= 2 ? 0 : -1).b(0).b(k).s(lvl).s(-1).s(it.dur).s(100).i(it.price()).i(0).b(0).b(0).b(k).s(it.power()).b(it.enh).b(0);
			}
		}

		M list(Item[] a) {
			b(a.length);
			for (Item it : a) { if (it == null) b(-1); else b(it.kind()).item(it); }
			return this;
		}

		M skill(int id, int[] t) { // t: the learner's level and progress; null in the list of skills to learn
			Object[] s = GameServer.skill(id);
			b(id).u((String) s[1]).b((Integer) s[2]).b(0).s(1130 + id);
			if (t == null) b(1); else b(t[0]).i(t[1]).i(2 * t[0]);
			return b((Integer) s[3]).s(power(s, t == null ? 1 : t[0])).s((Integer) s[4]).b((Integer) s[4]).b(1).b((Integer) s[6] / 10).u((String) s[1]).s(0);
		}
	}

	/* ---------------------------------------------------------------- connection */

	static class Conn implements Runnable {
		final Socket sock;
		DataInputStream in;
		OutputStream out;
		byte[] K = new byte[16];
		int r, w, trade, tradeGold, tradeStep;
		boolean enc, inGame, stallOpen; // stallOpen: the client says nothing when its stall closes; its last request being -71/0..4 counts as open
		Account acc;
		Chr ch;
		int[][] tradeCells = new int[17][];
		Map<Integer, Integer> asks = new HashMap<>();
		int shownRank; // the guild rank this client was told (-10, -32/1, -32/5): it picks the -32/0 member layout
		Set<Integer> listed = new HashSet<>(); // friend ids (and -id of one-way friends) this client already holds
		final Map<Integer, byte[]> last = new HashMap<>();

		Conn(Socket s) { sock = s; }

		public void run() {
			try {
				in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
				out = new BufferedOutputStream(sock.getOutputStream());
				new Random().nextBytes(K);
				K[0] |= 0x80;
				synchronized (G) {
					send(new M(-27).b(K.length).raw(K));
					for (int i = 0; i + 1 < K.length; i++) K[i + 1] ^= K[i];
					enc = true;
					online.add(this);
				}
				boolean first = true;
				while (true) {
					byte c = in.readByte();
					if (first && c == -27) { in.skipBytes(in.readUnsignedShort()); first = false; continue; }
					first = false;
					c = dec(c);
					int len = (dec(in.readByte()) & 0xff) << 8 | dec(in.readByte()) & 0xff;
					byte[] data = new byte[len];
					in.readFully(data);
					for (int i = 0; i < len; i++) data[i] = dec(data[i]);
					synchronized (G) {
						last.put((int) c, data);
						try {
							handle(c, new DataInputStream(new ByteArrayInputStream(data)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (IOException e) {
			} finally {
				synchronized (G) { leave(); online.remove(this); }
				try { sock.close(); } catch (IOException e) { }
			}
		}

		byte dec(byte b) { b ^= K[r]; r = (r + 1) % K.length; return b; }

		void send(M m) {
			byte[] p = m.bo.toByteArray();
			byte[] f = new byte[p.length + 3];
			f[0] = (byte) m.cmd;
			f[1] = (byte) (p.length >> 8);
			f[2] = (byte) p.length;
			System.arraycopy(p, 0, f, 3, p.length);
			if (enc) for (int i = 0; i < f.length; i++) { f[i] ^= K[w]; w = (w + 1) % K.length; }
			try { out.write(f); out.flush(); } catch (IOException e) { try { sock.close(); } catch (IOException x) { } }
		}

		void note(String s) { send(new M(-3).u(s)); }

		Area here() { return area(ch.map); }

		void leave() {
			if (ch == null || !inGame) return;
			if (trade != 0) cancelTrade();
			if (ch.party != 0) leaveParty();
			here().sendAll(new M(-7).b(1).i(ch.id), this);
			for (Mon m : here().mons) if (m.foe == this) m.foe = null;
			inGame = false;
		}

		void handle(int cmd, DataInputStream d) throws IOException {
			if (cmd == -1) { login(d.readUTF(), d.readUTF()); return; }
			if (acc == null) return;
			if (cmd == -5) { character(d); return; }
			if (cmd == -10) { enter(d.readByte()); return; }
			if (ch == null || !inGame) return;
			stallOpen &= cmd == -71;
			switch (cmd) {
				case -2: ch.x = d.readShort(); ch.y = d.readShort(); here().sendAll(new M(-7).b(12).i(ch.id).s(ch.x).s(ch.y), this); break;
				// A buff-end request is only echoed back as -11/-6 for this player with the same
				// byte, and no buff state is kept.
				case -6: send(new M(-11).b(-6).i(ch.id).b(d.readByte())); break;
				case -7: revive(d.readByte() != 0); break;
				case -9: attack(d.readUnsignedByte(), d.readInt()); break;
				case -12: useItem(d.readByte(), d.readInt()); break;
				case -13: ch.resting = !ch.resting; here().sendAll(new M(-13).i(ch.id).z(ch.resting), this); break;
				case -14: { int k = d.readByte(), v = d.readByte(); if (k >= 0 && k < 6) ch.quick[k] = v; break; }
				case -15: list(d.readByte(), d.readInt(), d.readByte()); break;
				case -17: { int where = d.readByte(), slot = d.readByte(); Item[] a = where == 6 ? ch.store : ch.bag; if (a[slot] == null) break; M m = new M(-17).b(slot).b(where); send(a[slot].kind() == 8 ? m.b(0) : m); a[slot] = null; break; }
				case -18: itemOp(d); break;
				// The dialog ok is read as its command only: nothing is answered or changed.
				case -19: break;
				case -20: pickup(d.readShort()); break;
				case -21: durability(); break;
				case -22: skills(d.readByte(), d.readUnsignedByte()); break;
				case -23: repair(d.readInt(), d.readByte(), d.readByte(), d.readBoolean(), d.readBoolean()); break;
				case -24: pk(d.readByte(), d.readInt()); break;
				case -26: trade(d); break;
				case -28: info(d.readInt()); break;
				case -29: chat(d.readByte(), d.readInt(), d.readUTF()); break;
				case -30: party(d.readByte(), d.readInt()); break;
				case -31: friends(d); break;
				case -32: guild(d); break;
				case -33: mail(d.readByte(), d.readInt()); break;
				case -35: npc(d.readByte(), d); break;
				case -36: input(d.readByte(), d.readUTF()); break;
				case -37: pick(d.readByte(), d.readByte()); break;
				case -39: answer(d.readByte(), d.readBoolean()); break;
				case -41: settings(d); break;
				case -42: upgrade(d.readByte()); break;
				case -43: breed(); break;
				case -44: travel(d.readByte(), d.readByte()); break;
				case -45: case -46: topUp(cmd, d); break;
				case -48: skillOn(d.readUnsignedByte(), d.readInt()); break;
				case -53: exchange(d.readInt()); break;
				case -54: stats(d); break;
				case -56: top(d.readByte()); break;
				case -57: event(d.readByte()); break;
				case -60: expandStore(); break;
				case -71: market(d.readByte(), d.readInt(), d.readInt(), d.readInt(), d.readInt()); break;
				default: break;
			}
		}

		/* ---- login, characters, entering */

		void login(String user, String pass) {
			Account a = accounts.get(user);
			// An unknown user name makes a new account with the given password, so a first login
			// always succeeds. Accounts and characters live only in these static maps and are gone
			// when the process ends.
			if (a == null) { a = new Account(); a.user = user; a.pass = pass; accounts.put(user, a); }
			if (!a.pass.equals(pass)) { note("Sai m\u1eadt kh\u1ea9u"); return; }
			for (Conn c : new ArrayList<>(online)) if (c != this && c.acc == a) { c.leave(); c.ch = null; try { c.sock.close(); } catch (IOException e) { } }
			leave();
			acc = a;
			ch = null;
			M cl = new M(-5).b(0);
			for (int k = 0; k < CLASSES.length; k++) cl.b(k).u(CLASSES[k]).b(k);
			send(cl);
			send(new M(-5).b(4).b(1).b(0).b(1).b(0).b(1).b(0).b(0).b(1).b(2).b(3).b(4));
			charList();
		}

		void charList() {
			M m = new M(-1).i(acc.id).b(acc.chars.size());
			for (Chr c : acc.chars) m.u(c.name).b(c.gender).b(c.level).b(c.looks[0]).b(c.looks[1]).b(c.looks[2]).b(c.looks[3]).z(c.locked).b(c.cls);
			send(m);
		}

		void character(DataInputStream d) throws IOException {
			int sub = d.readByte();
			if (sub == 1) {
				String name = d.readUTF().trim();
				int gender = d.readByte(), cls = d.readByte();
				if (name.length() < 3) { note("T\u00ean nh\u00e2n v\u1eadt qu\u00e1 ng\u1eafn"); return; }
				for (Account a : accounts.values()) for (Chr c : a.chars) if (c.name.equalsIgnoreCase(name)) { note("T\u00ean \u0111\u00e3 c\u00f3 ng\u01b0\u1eddi d\u00f9ng"); return; }
				if (acc.chars.size() >= 3) { note("T\u00e0i kho\u1ea3n \u0111\u00e3 \u0111\u1ee7 3 nh\u00e2n v\u1eadt"); return; }
				Chr c = new Chr();
				c.id = acc.id;
				c.name = name;
				c.gender = gender;
				c.cls = cls;
				for (int k = 0; k < 4; k++) c.looks[k] = d.available() > 0 ? d.readByte() : 0;
				c.bag[0] = new Item(1, 5);
				c.bag[8] = new Item(20, 1);
				c.bag[9] = new Item(11, 1);
				c.bag[10] = new Item(139, 2);
				c.points = 5;
				c.eq[4] = new Item(10, 1);
				int[] sp = area(0).arrival(-1);
				c.x = sp[0];
				c.y = sp[1];
				acc.chars.add(c);
				charList();
			} else if (sub == 2 || sub == 3) {
				int i = d.readByte();
				if (i < 0 || i >= acc.chars.size()) return;
				acc.chars.get(i).locked = sub == 2;
				send(new M(-5).b(sub).b(i));
			}
		}

		void enter(int idx) {
			if (idx < 0 || idx >= acc.chars.size()) { note("Kh\u00f4ng c\u00f3 nh\u00e2n v\u1eadt n\u00e0y"); return; }
			Chr c = acc.chars.get(idx);
			if (c.locked) { note("Nh\u00e2n v\u1eadt \u0111ang b\u1ecb kh\u00f3a"); return; }
			leave();
			ch = c;
			M t = new M(-4);
			for (Object[] n : NPCS) t.b((Integer) n[0]).b((Integer) n[1]).u((String) n[2]);
			send(t);
			sendSelf();
			send(new M(-15).b(0).list(ch.bag));
			send(new M(-15).b(1).list(ch.eq));
			M q = new M(-14);
			for (int v : ch.quick) q.b(v);
			send(q);
			if (ch.hp <= 0) ch.hp = ch.maxHp();
			goTo(ch.map, ch.x, ch.y);
			if (ch.guild >= 0 && guilds.containsKey(ch.guild)) send(new M(-29).b(2).u("Ch\u00e0o m\u1eebng " + ch.name + " v\u00e0o game"));
			for (String text : ch.mail) send(new M(-33).b(4).b(0).u(text));
			ch.mail.clear();
			for (int id : ch.askers) send(asking(find(id)));
		}

		void sendSelf() {
			Chr p = ch;
			M m = new M(-10).i(p.id).b(0).s(p.hp).s(p.maxHp()).s(p.mp).s(p.maxMp()).b(p.power()).b(p.armor()).i(p.exp).i(p.maxExp()).b(p.level)
				.i(p.gold).i(p.nkb).b(shownRank = p.guildRank).b(p.pk).b(-1).b(0).s(p.points);
			for (int v : p.stats) m.b(v);
			m.b(p.skills.size());
			for (int s : p.skills) m.skill(s, p.train(s));
			send(m.z(false));
		}

		void goTo(int map, int x, int y) {
			if (inGame) { here().sendAll(new M(-7).b(1).i(ch.id), this); for (Mon mo : here().mons) if (mo.foe == this) mo.foe = null; }
			if (trade != 0) cancelTrade();
			ch.map = map;
			ch.x = x;
			ch.y = y;
			ch.resting = false;
			Area a = here();
			List<Chr> others = new ArrayList<>();
			for (Conn c : online) if (c != this && c.inGame && c.ch.map == map) others.add(c.ch);
			M m = new M(-8).s(x).s(y).s(others.size());
			for (Chr o : others) m.player(o);
			m.b(a.variants.size());
			for (int v : a.variants)
				m.b(v).u(v == 0 ? "Heo r\u1eebng" : "S\u00f3i x\u00e1m").b(3).i(30 + v * 20).b(1).b(-1).b(2).b(24).b(2).b(0).b(0).b(0).b(0).b(2).b(0).b(0)
					.b(1).s(png().length).raw(png());
			send(m.b(map));
			inGame = true;
			for (Mon mo : a.mons) if (mo.hp <= 0) send(new M(-9).b(5).b(mo.idx));
			for (int[] n : a.npcs) badge(n[2]);
			a.sendAll(new M(-7).b(0).player(ch), this);
			if (ch.party != 0) send(new M(-30).b(6).i(ch.id).b(flag(ch))); // -8 took the leader's +10 off
		}

		/* ---- fight, items, rest */

		void gainExp(int e) {
			ch.exp += e;
			send(new M(-11).b(-4).s(e));
			if (ch.exp >= ch.maxExp()) {
				ch.exp = 0;
				ch.level++;
				ch.points += 5;
				ch.baseHp += 20;
				ch.baseMp += 10;
				ch.hp = ch.maxHp();
				ch.mp = ch.maxMp();
				send(new M(-11).b(-1).s(ch.points).s(ch.maxHp()).s(ch.maxMp()).i(ch.maxExp()));
				here().sendAll(new M(-7).b(1).i(ch.id), this); // the others read a player's level only from its record: leave and enter again
				here().sendAll(new M(-7).b(0).player(ch), this);
			}
		}

		void attack(int skillId, int target) {
			Object[] sk = skill(skillId);
			if (sk == null || !ch.skills.contains(skillId) || ch.hp <= 0) return;
			int cost = (Integer) sk[3];
			if (ch.mp < cost) { note("Kh\u00f4ng \u0111\u1ee7 n\u1ed9i l\u1ef1c"); return; }
			Area a = here();
			Mon m = target <= 0 && -target < a.mons.size() ? a.mons.get(-target) : null;
			Conn t = target > 0 ? conn(target) : null;
			if (m == null ? t == null || t.ch.map != ch.map || t.ch.hp <= 0 : m.hp <= 0) return;
			if (t != null && (ch.pk == 0 || t.ch.party != 0 && t.ch.party == ch.party)) { note("B\u1ea1n \u0111ang \u1edf ch\u1ebf \u0111\u1ed9 y\u00ean b\u00ecnh"); return; }
			ch.mp -= cost;
			send(new M(-7).b(8).z(true).b(skillId));
			a.sendAll(new M(-52).i(ch.id).b(0).b((m != null ? m.x : t.ch.x) < ch.x ? -1 : 1), this);
			int dmg = ch.power() + power(sk, ch.train(skillId)[0]) + new Random().nextInt(4);
			if (ch.eq[4] != null && ch.eq[4].dur > 0 && new Random().nextInt(5) == 0 && --ch.eq[4].dur == 0) send(new M(-58));
			if (m != null) {
				m.hp = Math.max(0, m.hp - dmg);
				m.foe = this;
				a.sendAll(new M(-9).b(4).b(m.idx).i(m.hp), null);
				if (m.hp == 0) {
					m.respawnAt = System.currentTimeMillis() + 8000;
					m.foe = null;
					M dm = new M(-9).b(5).b(m.idx);
					Random rnd = new Random();
					// Every kill leaves exactly two drops 24 px apart. The left one is gold
					// (template -1) and the right one is template 4 or 1 on a coin toss.
					int n = 2;
					for (int k = 0; k < n; k++) {
						Drop dr = new Drop();
						dr.id = nextDrop++;
						dr.x = m.x - 12 + k * 24;
						dr.y = m.y;
						dr.tpl = k == 0 ? -1 : (rnd.nextBoolean() ? 4 : 1);
						a.drops.put(dr.id, dr);
						dm.s(dr.id).s(dr.x).s(dr.tpl);
						if (dr.tpl != -1) dm.u((String) tpl(dr.tpl)[8]);
					}
					a.sendAll(dm, null);
					gainExp(30 + m.variant * 20);
					for (Map.Entry<Integer, Integer> q : ch.quests.entrySet())
						if (q.getValue() >= 0 && q.getValue() < QUESTS[q.getKey() - 1][2]) {
							q.setValue(q.getValue() + 1);
							if (q.getValue() == QUESTS[q.getKey() - 1][2]) { send(new M(-40).u("Nhi\u1ec7m v\u1ee5 ho\u00e0n th\u00e0nh, h\u00e3y v\u1ec1 g\u1eb7p L\u00e3o N\u00f4ng")); badge(QUESTS[q.getKey() - 1][1]); }
						}
				}
			} else {
				int hit = Math.max(1, dmg - t.ch.armor());
				t.ch.hp = Math.max(0, t.ch.hp - hit);
				t.send(new M(-7).b(3).s(t.ch.hp));
				a.sendAll(new M(-7).b(4).i(t.ch.id).s(hit), t);
				if (t.ch.hp == 0) { t.send(new M(-7).b(13)); send(new M(-11).b(-7).b(++ch.pk > 4 ? 11 : ch.pk)); }
			}
		}

		void revive(boolean paid) {
			if (ch.hp > 0) return;
			if (paid) {
				if (ch.nkb < 5) { note("B\u1ea1n kh\u00f4ng \u0111\u1ee7 5 Ng\u0169 K\u1ef3 B\u1ed1i"); send(new M(-7).b(2)); return; }
				ch.nkb -= 5;
				send(new M(-11).b(-3).i(-5));
			} else ch.exp -= ch.exp / 50;
			ch.hp = ch.maxHp();
			ch.mp = ch.maxMp();
			send(new M(-7).b(7).s(ch.hp).s(ch.maxHp()).s(ch.mp).s(ch.maxMp()).i(ch.exp));
			here().sendAll(new M(-7).b(6).i(ch.id).s(ch.hp).s(ch.mp).i(ch.exp), this);
			if (!paid) { int[] sp = here().arrival(-1); goTo(ch.map, sp[0], sp[1]); }
		}

		void useItem(int slot, int param) {
			Item it = slot >= 0 && slot < 40 ? ch.bag[slot] : null;
			if (it == null) return;
			Object[] t = it.t();
			if (it.kind() != 8) { equip(slot); return; }
			if (it.tpl == 139 || it.tpl == 140) {
				Object[] sk = skill(param);
				if (sk == null || !ch.skills.contains(param)) { note("H\u00e3y ch\u1ecdn m\u1ed9t chi\u00eau th\u1ee9c"); return; }
				if (--it.qty == 0) ch.bag[slot] = null;
				send(new M(-17).b(slot).b(0).b(it.qty));
				int[] tr = ch.train(param);
				boolean up = ++tr[1] >= 2 * tr[0];
				if (up) { tr[0]++; tr[1] = 0; }
				M m = new M(-22).b(0);
				for (int s : ch.skills) m.i(ch.train(s)[1]);
				send(m);
				if (up) send(new M(-22).b(2).b(ch.skills.indexOf(param)).i(2 * tr[0]).s(power(sk, tr[0])));
				note("Chi\u00eau " + sk[1] + (up ? " \u0111\u00e3 l\u00ean c\u1ea5p " + tr[0] : " \u0111\u00e3 \u0111\u01b0\u1ee3c luy\u1ec7n th\u00eam"));
				return;
			}
			if ((Integer) t[6] + (Integer) t[7] == 0) { note("V\u1eadt ph\u1ea9m n\u00e0y kh\u00f4ng d\u00f9ng \u0111\u01b0\u1ee3c"); return; }
			ch.hp = Math.min(ch.maxHp(), ch.hp + (Integer) t[6]);
			ch.mp = Math.min(ch.maxMp(), ch.mp + (Integer) t[7]);
			if (--it.qty == 0) ch.bag[slot] = null;
			send(new M(-17).b(slot).b(0).b(it.qty));
			send(new M(-47).s(ch.hp).s(ch.maxHp()).s(ch.mp).s(ch.maxMp()));
		}

		void pickup(int id) {
			Area a = here();
			Drop dr = a.drops.get(id);
			if (dr == null) return;
			if (dr.tpl == -1) {
				// The gold a drop holds is rolled at pickup, 10 to 29, not fixed at the kill.
				int g = 10 + new Random().nextInt(20);
				ch.gold += g;
				send(new M(-11).b(-2).i(g));
			} else {
				int k = ch.stack(ch.bag, dr.tpl);
				if (k < 0) { send(new M(-20).s(id).b(0)); note("H\u00e0nh trang \u0111\u00e3 \u0111\u1ea7y"); return; }
				if (ch.bag[k] == null) ch.bag[k] = new Item(dr.tpl, 1); else ch.bag[k].qty++;
				send(new M(-16).b(0).b(k).b(ch.bag[k].kind()).item(ch.bag[k]));
			}
			a.drops.remove(id);
			send(new M(-20).s(id));
			a.sendAll(new M(-20).s(id).u(ch.name), this);
		}

		void durability() {
			M m = new M(-21);
			for (int k = 0; k < 7; k++) m.s(ch.eq[k] == null ? 0 : ch.eq[k].dur);
			for (int k = 0; k < 40; k++) if (ch.bag[k] != null && ch.bag[k].kind() != 8 && ch.bag[k].kind() != 6) m.b(k).s(ch.bag[k].dur);
			send(m);
		}

		/* ---- npc shops, bag, equipment, storage */

		int[] shop = {};
		int shopKind;

		/**
		 * The npc argument is never read, and page is read only for storage (kind 6). Shop
		 * contents come from ITEMS filtered by kind alone, so every NPC of a kind offers the same
		 * list.
		 */
		void list(int kind, int npc, int page) {
			if (kind == 0) { send(new M(-15).b(0).list(ch.bag)); return; }
			if (kind == 1) { send(new M(-15).b(1).list(ch.eq)); return; }
			M m = new M(-15).b(kind);
			List<Integer> ids = new ArrayList<>();
			for (Object[] t : ITEMS) {
				int k = (Integer) t[1], id = (Integer) t[0];
				if (kind == 2 && k == 4 || kind == 3 && (k < 4 || k == 7) || kind == 4 && k == 6 || kind == 5 && k == 8 && id != 3 && id != 4 || kind == 7 && (id == 40 || id == 11 || id == 0) || kind == 8 && k == 6) ids.add(id);
			}
			if (kind == 6) {
				page = Math.max(0, Math.min(page, ch.storePages - 1));
				m.b(page).b(ch.storePages);
				for (int k = page * 40; k < page * 40 + 40; k++) { Item it = ch.store[k]; if (it == null) m.b(-1); else m.b(it.kind()).item(it); }
				send(m);
				return;
			}
			shop = ids.stream().mapToInt(Integer::intValue).toArray();
			shopKind = kind;
			m.b(1); // one page: the cash shop holds one 40-slot list and indexes it from page * 40
			for (int id : shop) {
				Item it = new Item(id, 1);
				Object[] t = it.t();
				int k = it.kind(), img = (Integer) t[2], lvl = (Integer) t[3];
				if (kind == 2 || kind == 4) m.s(id).u(it.name()).s(it.power()).s(-1).s(lvl).s(100).s(img).b(-1).i(it.price()).i(0).b(0).b(0).b(0);
				else if (kind == 3) m.s(id).u(it.name()).s(img).b(-1).b(0).b(k).s(lvl).s(-1).s(100).i(it.price()).i(0).b(0).b(0).b(k).s(it.power());
				else if (kind == 5) m.s(id).u(it.name()).s(img).s(lvl).s(-1).i(id == 40 ? 0 : it.price()).i(0).b(0);
				else if (kind == 8) m.s(id).u(it.name()).b(img).s(-1).b(lvl).i(it.price()).i(0);
				else if (k == 4) m.b(k).s(id).u(it.name()).s(it.power()).s(-1).s(lvl).s(100).s(img).b(-1).i(0).i(it.price()).b(0).b(0).b(0);
				else if (k == 6) m.b(k).s(id).u(it.name()).b(img).s(-1).b(lvl).i(0).i(it.price());
				else m.b(k).s(id).u(it.name()).s(img).s(lvl).s(-1).i(0).i(it.price()).b(0);
			}
			send(m);
		}

		void bagSlot(int k) {
			if (ch.bag[k] == null) send(new M(-17).b(k).b(0).b(0)); else send(new M(-16).b(0).b(k).b(ch.bag[k].kind()).item(ch.bag[k]));
		}

		void equip(int b) {
			Item it = ch.bag[b];
			if (it == null || it.kind() == 8) return;
			if ((Integer) it.t()[3] > ch.level) { note("Ch\u01b0a \u0111\u1ee7 c\u1ea5p \u0111\u1ec3 d\u00f9ng"); return; }
			int e = it.kind();
			boolean empty = ch.eq[e] == null;
			ch.bag[b] = ch.eq[e];
			ch.eq[e] = it;
			send(new M(-18).b(0).b(empty ? -e : e).b(b));
			M look = new M(-25).i(ch.id).b(e == 4 ? 0 : e);
			here().sendAll(e == 7 ? look.s((Integer) it.t()[2]) : look.b((Integer) it.t()[2]).b(it.enh), this);
		}

		void itemOp(DataInputStream d) throws IOException {
			int sub = d.readByte();
			if (sub == 0) {
				equip(d.readByte());
			} else if (sub == 1) {
				int e = d.readByte(), b = ch.free(ch.bag);
				if (ch.eq[e] == null) { note("Kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m n\u00e0y"); return; }
				if (b < 0) { note("H\u00e0nh trang \u0111\u00e3 \u0111\u1ea7y"); return; }
				ch.bag[b] = ch.eq[e];
				ch.eq[e] = null;
				send(new M(-18).b(1).b(b).b(e));
			} else if (sub == 2) {
				int b = d.readByte(), q = d.available() > 0 ? d.readByte() : 1;
				Item it = ch.bag[b];
				if (it == null) { note("Kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m n\u00e0y"); return; }
				q = it.kind() == 8 ? Math.max(1, Math.min(q, it.qty)) : 1;
				int g = it.price() / 2 * q;
				ch.gold += g;
				it.qty -= q;
				if (it.kind() != 8 || it.qty == 0) ch.bag[b] = null;
				M m = new M(-18).b(2).b(b).i(g);
				send(it.kind() == 8 ? m.b(it.qty) : m);
			} else if (sub == 3 || sub == 4) {
				int s = d.readByte(), q = d.available() > 0 ? Math.max(1, d.readByte()) : 1;
				if (s < 0 || s >= shop.length || (sub == 4) != (shopKind == 7)) { note("V\u1eadt ph\u1ea9m n\u00e0y kh\u00f4ng b\u00e1n \u1edf \u0111\u00e2y"); return; }
				Item it = new Item(shop[s], it8(shop[s]) ? q : 1);
				int n = it8(shop[s]) ? 1 : q, potions = -1; // n: one bag slot for each item that does not stack
				boolean swap = sub == 3 && shopKind == 5 && it.tpl == 40;
				for (int k = 0; k < 40; k++) if (ch.bag[k] != null && ch.bag[k].tpl == 1 && ch.bag[k].qty >= 2 * it.qty) potions = k;
				if (swap && potions < 0) { note("C\u1ea7n 2 B\u00ecnh m\u00e1u \u0111\u1ec3 \u0111\u1ed5i 1 Linh \u0111an"); return; }
				int cost = swap ? 0 : it.price() * it.qty * n;
				if ((sub == 4 ? ch.nkb : ch.gold) < cost) { note(sub == 4 ? "B\u1ea1n kh\u00f4ng \u0111\u1ee7 Ng\u0169 K\u1ef3 B\u1ed1i" : "B\u1ea1n kh\u00f4ng \u0111\u1ee7 v\u00e0ng"); return; }
				int b = ch.stack(ch.bag, it.tpl), room = Collections.frequency(Arrays.asList(ch.bag), null);
				if (b < 0 || it.kind() != 8 && room < n) { note("H\u00e0nh trang kh\u00f4ng \u0111\u1ee7 ch\u1ed7"); return; }
				M m = new M(-18).b(sub).b(s);
				List<Integer> got = new ArrayList<>();
				for (int k = 0; k < n; k++, b = ch.free(ch.bag)) {
					if (ch.bag[b] == null) ch.bag[b] = it.copy(it.qty); else ch.bag[b].qty += it.qty;
					got.add(b);
					m.b(b);
					if (it.kind() == 8) m.b(ch.bag[b].qty);
				}
				send(m);
				for (int k : got) bagSlot(k);
				if (swap && (ch.bag[potions].qty -= 2 * it.qty) == 0) ch.bag[potions] = null;
				if (swap) bagSlot(potions);
				if (sub == 4) { ch.nkb -= cost; send(new M(-11).b(-3).i(-cost)); } else { ch.gold -= cost; send(new M(-11).b(-2).i(-cost)); }
			} else if (sub == 5) {
				int dir = d.readByte(), to = d.readUnsignedByte(), from = d.readUnsignedByte(), amount = d.available() > 0 ? d.readByte() : 0;
				Item[] src = dir == 6 ? ch.store : ch.bag, dst = dir == 6 ? ch.bag : ch.store;
				if (to == 255) to = -1;
				Item it = from < (dir == 6 ? 40 * ch.storePages : 40) && to < (dir == 6 ? 40 : 40 * ch.storePages) ? src[from] : null;
				if (it == null) { note("Kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m n\u00e0y"); return; }
				if (to < 0 || dst[to] != null && !(dst[to].tpl == it.tpl && it.kind() == 8)) to = ch.stack(dst, it.tpl);
				if (to < 0 || to >= (dir == 6 ? 40 : 40 * ch.storePages)) { note(dir == 6 ? "H\u00e0nh trang \u0111\u00e3 \u0111\u1ea7y" : "Kho \u0111\u00e3 \u0111\u1ea7y"); return; }
				int amt = it.kind() == 8 && amount > 0 ? Math.min(amount, it.qty) : it.qty;
				Item moved = it.copy(amt);
				it.qty -= amt;
				if (it.qty <= 0 || it.kind() != 8) src[from] = null;
				if (dst[to] == null) dst[to] = moved; else dst[to].qty += amt;
				M m = new M(-18).b(5).b(dir).b(to).b(from);
				send(it.kind() == 8 ? m.b(amt) : m);
			}
		}

		void breed() {
			if (ch.eq[6] == null) { note("B\u1ea1n ch\u01b0a c\u00f3 th\u00fa nu\u00f4i"); return; }
			int b = ch.free(ch.bag);
			if (b < 0) { note("H\u00e0nh trang \u0111\u00e3 \u0111\u1ea7y"); return; }
			if (ch.gold < 200) { note("C\u1ea7n 200 v\u00e0ng \u0111\u1ec3 lai th\u00fa"); return; }
			ch.gold -= 200;
			send(new M(-11).b(-2).i(-200));
			ch.bag[b] = new Item(ch.eq[6].tpl, 1);
			bagSlot(b);
		}

		void expandStore() {
			if (ch.storePages == 3) { note("Kho \u0111\u00e3 m\u1edf r\u1ed9ng t\u1ed1i \u0111a"); return; }
			if (ch.nkb < 50) { note("C\u1ea7n 50 Ng\u0169 K\u1ef3 B\u1ed1i \u0111\u1ec3 m\u1edf r\u1ed9ng kho"); return; }
			ch.nkb -= 50;
			ch.storePages++;
			send(new M(-11).b(-3).i(-50));
			list(6, -1, ch.storePages - 1);
		}

		boolean it8(int tpl) { return (Integer) tpl(tpl)[1] == 8; }

		/**
		 * The npc argument is never read. Cost per item is (100 - dur) times price / 100 with a
		 * floor of 1, e.g. dur 40 and price 200 give 60 * 2 = 120 gold. Kinds above 5 add nothing
		 * to the cost, yet their dur is reset too.
		 */
		void repair(int npc, int where, int slot, boolean all, boolean ok) {
			List<Item> items = new ArrayList<>();
			if (all) { for (Item it : ch.bag) if (it != null) items.add(it); for (Item it : ch.eq) if (it != null) items.add(it); }
			else if (slot >= 0) { Item it = (where == 0 ? ch.bag : ch.eq)[slot]; if (it != null) items.add(it); }
			int cost = 0;
			for (Item it : items) if (it.kind() <= 5) cost += (100 - it.dur) * Math.max(1, it.price() / 100);
			if (!ok) { send(new M(-23).z(true).i(cost).b(slot)); return; }
			if (ch.gold < cost) { note("B\u1ea1n kh\u00f4ng \u0111\u1ee7 v\u00e0ng"); return; }
			ch.gold -= cost;
			for (Item it : items) it.dur = 100;
			send(new M(-11).b(-2).i(-cost));
			send(all ? new M(-23).z(false) : new M(-23).z(false).b(where).b(slot));
		}

		void upgrade(int code) {
			Item it = code >= 50 ? ch.eq[code - 50] : ch.bag[code];
			if (it == null || it.kind() == 8 || it.kind() == 6) { note("V\u1eadt ph\u1ea9m n\u00e0y kh\u00f4ng c\u01b0\u1eddng h\u00f3a \u0111\u01b0\u1ee3c"); return; }
			int cost = 100 * (it.enh + 1);
			if (ch.gold < cost) { note("C\u1ea7n " + cost + " v\u00e0ng \u0111\u1ec3 c\u01b0\u1eddng h\u00f3a"); return; }
			ch.gold -= cost;
			send(new M(-11).b(-2).i(-cost));
			it.enh++;
			send(new M(-42).b(code).s(it.power()));
		}

		/* ---- skills, pk, stats */

		void skills(int sub, int id) {
			if (sub == 3) {
				M m = new M(-22).b(3);
				List<Integer> ls = new ArrayList<>();
				for (Object[] s : SKILLS) if (!ch.skills.contains(s[0]) && ((Integer) s[7] == -1 || (Integer) s[7] == ch.cls)) ls.add((Integer) s[0]);
				m.b(ls.size());
				for (int s : ls) m.skill(s, null);
				send(m);
			} else if (sub == 4) {
				Object[] s = skill(id);
				if (s == null || ch.skills.contains(id)) return;
				int cost = (Integer) s[6];
				if (ch.gold < cost) { note("B\u1ea1n kh\u00f4ng \u0111\u1ee7 v\u00e0ng \u0111\u1ec3 h\u1ecdc"); return; }
				ch.gold -= cost;
				ch.skills.add(id);
				send(new M(-11).b(-2).i(-cost));
				send(new M(-22).b(1).skill(id, ch.train(id)));
				send(new M(-22).b(4).b(id));
			}
		}

		void skillOn(int skillId, int target) {
			Object[] sk = skill(skillId);
			Conn t = conn(target);
			if (sk == null || !ch.skills.contains(skillId) || t == null || t.ch.map != ch.map) return;
			int cost = (Integer) sk[3];
			if (ch.mp < cost) { note("Kh\u00f4ng \u0111\u1ee7 n\u1ed9i l\u1ef1c"); return; }
			ch.mp -= cost;
			send(new M(-7).b(8).z(true).b(skillId));
			int heal = Math.min(power(sk, ch.train(skillId)[0]), t.ch.maxHp() - t.ch.hp);
			t.ch.hp += heal;
			here().sendAll(new M(-7).b(11).i(t.ch.id).b(skillId).b(0).i(heal), null);
			here().sendAll(new M(-11).b(0).i(t.ch.id).s(heal), null);
		}

		void pk(int sub, int target) {
			if (sub == 2) {
				Conn t = conn(target);
				if (t == null || t.ch.map != ch.map) return;
				ch.pk = 1;
				send(new M(-24).b(2).i(target));
				here().sendAll(new M(-24).b(1).i(ch.id), this);
			} else if (sub == 0 || sub == 1) {
				ch.pk = sub;
				here().sendAll(new M(-24).b(sub).i(ch.id), null);
			}
		}

		void stats(DataInputStream d) throws IOException {
			if (d.available() >= 10) {
				int[] add = new int[5];
				int sum = 0;
				for (int k = 0; k < 5; k++) sum += add[k] = Math.max(0, (int) d.readShort());
				if (sum > ch.points) { note("Kh\u00f4ng \u0111\u1ee7 \u0111i\u1ec3m ti\u1ec1m n\u0103ng"); return; }
				for (int k = 0; k < 5; k++) ch.stats[k] += add[k];
				ch.points -= sum;
				send(new M(-11).b(-11));
				send(new M(-47).s(ch.hp).s(ch.maxHp()).s(ch.mp).s(ch.maxMp()));
			}
			M m = new M(-54);
			for (int k = 0; k < 5; k++) m.s(ch.stats[k]);
			send(m.s(ch.power()).s(ch.armor()).s(ch.stats[4]).s(ch.stats[4] / 2).s(ch.stats[4]).s(ch.stats[1] / 2).s(ch.maxHp()).s(ch.maxMp()));
		}

		void settings(DataInputStream d) throws IOException {
			if (d.readByte() == 1) for (int k = 0; k < 6 && d.available() > 0; k++) ch.settings[k] = d.readByte();
			else { M m = new M(-41).b(0); for (int v : ch.settings) m.b(v); send(m); }
		}

		void exchange(int qty) {
			if (qty <= 0 || qty > ch.nkb) { note("B\u1ea1n kh\u00f4ng \u0111\u1ee7 Ng\u0169 K\u1ef3 B\u1ed1i"); return; }
			ch.nkb -= qty;
			// The rate is fixed at 25 gold for each unit of nkb given up, e.g. 4 gives 100 gold.
			ch.gold += 25 * qty;
			send(new M(-11).b(-3).i(-qty));
			send(new M(-11).b(-2).i(25 * qty));
		}

		void top(int type) {
			List<Chr> all = new ArrayList<>();
			for (Account a : accounts.values()) all.addAll(a.chars);
			// Only type 0 ranks by level, and any other type ranks by gold. Characters of all
			// accounts count, online or not, cut to the first ten.
			all.sort((x, y) -> type == 0 ? y.level - x.level : y.gold - x.gold);
			M m = new M(-56).b(type);
			for (Chr c : all.subList(0, Math.min(10, all.size()))) {
				m.i(c.id).b(c.cls).u(c.name).z(conn(c.id) != null && conn(c.id).ch == c);
				if (type == 0) m.b(c.level); else m.i(c.gold);
			}
			send(m);
		}

		void event(int sub) {
			if (ch.hp <= 0) { ch.hp = ch.maxHp(); ch.mp = ch.maxMp(); send(new M(-7).b(7).s(ch.hp).s(ch.maxHp()).s(ch.mp).s(ch.maxMp()).i(ch.exp)); }
			int map = sub == 0 ? 0 : ch.map;
			int[] sp = area(map).arrival(-1);
			goTo(map, sp[0], sp[1]);
		}

		void info(int id) {
			Conn t = conn(id);
			if (t == null) { note("Ng\u01b0\u1eddi ch\u01a1i kh\u00f4ng tr\u1ef1c tuy\u1ebfn"); return; }
			Chr p = t.ch;
			send(new M(-28).b(p.looks[2]).b(p.looks[1]).b(p.looks[0]).b(p.looks[3]).i(p.gold).i(p.nkb).list(p.eq).list(p.bag));
		}

		/* ---- travel, npcs, quests */

		int travelCost = -1, travelMap;

		void travel(int sub, int map) {
			if (map < 0 || GameServer.class.getResource("/data/" + map) == null) { note("Kh\u00f4ng th\u1ec3 \u0111\u1ebfn n\u01a1i n\u00e0y"); return; }
			boolean gate = false;
			for (Gate g : here().gates) for (int dst : g.dests) if (dst == map && Math.abs(g.tx * 32 + 16 - ch.x) <= 48) gate = true;
			int cost = gate || sub == 2 ? 0 : 100;
			if (sub == 0 && cost > 0) { travelCost = cost; travelMap = map; send(new M(-44).i(cost)); return; }
			if (sub == 1 && !gate && travelMap == map && travelCost >= 0) cost = travelCost;
			if (ch.gold < cost) { note("B\u1ea1n kh\u00f4ng \u0111\u1ee7 v\u00e0ng"); return; }
			if (cost > 0) { ch.gold -= cost; send(new M(-11).b(-2).i(-cost)); }
			travelCost = -1;
			int[] sp = area(map).arrival(ch.map);
			goTo(map, sp[0], sp[1]);
		}

		int npcKind(int faction) { return faction >= 0 && faction < NPCS.length ? (Integer) NPCS[faction][0] : -1; }

		void badge(int faction) {
			for (int[] q : QUESTS) {
				if (q[1] != faction) continue;
				Integer st = ch.quests.get(q[0]);
				send(new M(-34).b(faction).b(st == null ? 0 : st >= 0 && st >= q[2] ? 1 : -1));
			}
		}

		void npc(int sub, DataInputStream d) throws IOException {
			if (sub == 4 || sub == 10) {
				int f = d.readByte();
				// The talk texts are fixed per NPC kind through npcKind. Kinds below 2, 9 and
				// above, or an unknown faction fall back to a greeting by name.
				String[] say = {"", "", "Ki\u1ebfm t\u1ed1t nh\u1ea5t v\u00f9ng n\u00e0y \u0111\u1ec1u \u1edf \u0111\u00e2y!", "\u00c1o m\u1edbi \u0111\u00e2y, m\u1eddi xem!", "Ng\u1ef1a t\u1ed1t \u0111\u00e2y, c\u01b0\u1ee1i th\u1eed \u0111i!", "Thu\u1ed1c men \u0111\u1ee7 c\u1ea3.", "\u0110\u1ed3 g\u1eedi \u1edf \u0111\u00e2y kh\u00f4ng m\u1ea5t \u0111\u01b0\u1ee3c.", "Mu\u1ed1n l\u1eadp bang h\u1ed9i ph\u1ea3i c\u00f3 1000 v\u00e0ng.", "Ta c\u01b0\u1eddng h\u00f3a m\u1ecdi th\u1ee9."};
				int k = npcKind(f);
				String text = k >= 2 && k < say.length ? say[k] : "Ch\u00e0o " + ch.name + "!";
				Integer st = ch.quests.get(1);
				// Only the first QUESTS entry drives the offer and the remaining-kills text,
				// whatever other entries the table holds.
				if (sub == 4 && f == QUESTS[0][1] && st == null) {
					send(new M(-35).b(10).b(0).u(text).b(0).u("L\u0169 heo r\u1eebng \u1edf L\u00e0ng T\u00e2y ph\u00e1 ru\u1ed9ng, h\u00e3y di\u1ec7t 5 con gi\u00fap ta."));
					send(new M(-39).b(20).u("Ng\u01b0\u01a1i c\u00f3 gi\u00fap ta kh\u00f4ng?").b(f));
					return;
				}
				if (sub == 4) { send(new M(-35).b(4).b(f).u(text)); return; }
				if (f == QUESTS[0][1] && st == null) send(new M(-35).b(10).b(0).u(text).b(0).u("L\u0169 heo r\u1eebng \u1edf L\u00e0ng T\u00e2y ph\u00e1 ru\u1ed9ng, h\u00e3y di\u1ec7t 5 con gi\u00fap ta."));
				else if (f == QUESTS[0][1] && st >= 0 && st < QUESTS[0][2]) send(new M(-35).b(10).b(0).u("C\u00f2n " + (QUESTS[0][2] - st) + " con n\u1eefa."));
				else send(new M(-37).b(1).u("V\u1ec1 L\u00e0ng \u0110\u00f4ng").u("\u0110\u1ebfn L\u00e0ng T\u00e2y"));
			} else if (sub == 0 || sub == 1) quest(sub, d.readByte());
			else if (sub == 2) {
				M m = new M(-35).b(2);
				for (Map.Entry<Integer, Integer> q : ch.quests.entrySet())
					if (q.getValue() >= 0) m.z(false).s(q.getKey()).u("Di\u1ec7t heo r\u1eebng").b(q.getValue() >= QUESTS[q.getKey() - 1][2] ? 1 : 0);
				send(m);
			} else if (sub == 3) {
				int id = d.readShort();
				Integer st = ch.quests.get(id);
				if (st == null || id < 1 || id > QUESTS.length) return;
				send(new M(-35).b(3).s(id).b(0).u("Di\u1ec7t " + QUESTS[id - 1][2] + " heo r\u1eebng \u1edf L\u00e0ng T\u00e2y: \u0111\u00e3 di\u1ec7t " + Math.max(0, Math.min(st, QUESTS[id - 1][2])) + ". Th\u01b0\u1edfng " + QUESTS[id - 1][3] + " v\u00e0ng."));
			} else if (sub == 5) {
				int id = d.readShort();
				if (ch.quests.remove(id) != null) { send(new M(-35).b(5).s(id)); badge(QUESTS[id - 1][1]); }
			}
		}

		void quest(int sub, int f) {
			for (int[] q : QUESTS) {
				if (q[1] != f) continue;
				Integer st = ch.quests.get(q[0]);
				if (sub == 0 && st == null) {
					ch.quests.put(q[0], 0);
					send(new M(-40).u("Nh\u1eadn nhi\u1ec7m v\u1ee5: Di\u1ec7t heo r\u1eebng"));
				} else if (sub == 1 && st != null && st >= q[2]) {
					ch.quests.put(q[0], -1);
					ch.gold += q[3];
					send(new M(-11).b(-2).i(q[3]));
					gainExp(q[4]);
					send(new M(-35).b(5).s(q[0]));
					send(new M(-40).u("Ho\u00e0n th\u00e0nh nhi\u1ec7m v\u1ee5: Di\u1ec7t heo r\u1eebng"));
				}
				badge(f);
			}
		}

		/**
		 * Only choice 1 with index 0 or 1 does anything: it moves the player to map 0 or 1, the
		 * two options of the -37/1 prompt sent from npc.
		 */
		void pick(int choice, int idx) {
			if (choice == 1 && idx >= 0 && idx <= 1) { int[] sp = area(idx).arrival(ch.map); goTo(idx, sp[0], sp[1]); }
		}

		/**
		 * Only input id 1 from a rank-2 guild member is used, as a notice put first in the guild's
		 * list; any other id is dropped.
		 */
		void input(int id, String text) {
			Guild g = guilds.get(ch.guild);
			if (id == 1 && g != null && ch.guildRank == 2) { g.notices.add(0, text); guildInfo(); }
		}

		/**
		 * The -45 payload is never read, and -46 always returns the same fixed top-up texts;
		 * neither changes gold or nkb.
		 */
		void topUp(int cmd, DataInputStream d) throws IOException {
			if (cmd == -46) {
				send(new M(-46).u("Tin nh\u1eafn 10.000\u0111").u("NAP " + acc.user).u("8785").u("Th\u1ebb c\u00e0o").u("Nh\u1eadp s\u1ed1 seri v\u00e0 m\u00e3 th\u1ebb").u("card"));
				return;
			}
			note("Giao d\u1ecbch ch\u01b0a \u0111\u01b0\u1ee3c thanh to\u00e1n. T\u00e0i kho\u1ea3n c\u1ee7a b\u1ea1n kh\u00f4ng \u0111\u01b0\u1ee3c c\u1ed9ng.");
		}

		/* ---- chat, party, friends, guild, mail */

		List<Conn> members() {
			List<Conn> l = new ArrayList<>();
			for (Conn c : online) if (c.inGame && ch.party != 0 && c.ch.party == ch.party) l.add(c);
			return l;
		}

		void chat(int tab, int target, String text) {
			if (tab == 0) here().sendAll(new M(-29).b(0).i(ch.id).u(text), this);
			else if (tab == 1) for (Conn c : members()) { if (c != this) c.send(new M(-29).b(1).u(text)); }
			else if (tab == 2) { for (Conn c : online) if (c != this && c.inGame && ch.guild >= 0 && c.ch.guild == ch.guild) c.send(new M(-29).b(2).u(text)); }
			else if (tab == 4) {
				if (ch.nkb < 5) { note("B\u1ea1n c\u1ea7n 5 Ng\u0169 K\u1ef3 B\u1ed1i \u0111\u1ec3 chat th\u1ebf gi\u1edbi"); return; }
				ch.nkb -= 5;
				send(new M(-11).b(-3).i(-5));
				for (Conn c : online) if (c.inGame && (c == this || c.ch.settings[5] == 0)) c.send(new M(-29).b(4).u(ch.name + ": " + text));
			}
			else if (tab == 3) {
				Chr r = find(target);
				if (r != null && r.settings[4] == 1) return;
				Conn t = conn(target);
				if (t != null) t.send(new M(-29).b(3).u(text).i(ch.id).u(ch.name));
				else for (Account a : accounts.values()) for (Chr c : a.chars) if (c.id == target) { tell(c, ch.name + ": " + text); note("Ng\u01b0\u1eddi nh\u1eadn kh\u00f4ng tr\u1ef1c tuy\u1ebfn, tin \u0111\u00e3 \u0111\u01b0\u1ee3c g\u1eedi v\u00e0o h\u00f2m th\u01b0"); return; }
			}
		}

		int flag(Chr c) { return c.party + (c.partyLead == c.id ? 10 : 0); }

		/* a join (this = the joiner): the flags to everyone on each member's map, the list to the joiner once, the joiner to the others */
		void partyList() {
			for (Conn o : members()) o.here().sendAll(new M(-30).b(6).i(o.ch.id).b(flag(o.ch)), null);
			M m = new M(-30).b(4);
			for (Conn o : members()) if (o != this) { m.i(o.ch.id).u(o.ch.name).b(flag(o.ch)); o.send(new M(-30).b(4).i(ch.id).u(ch.name).b(flag(ch))); }
			send(m);
		}

		void party(int sub, int id) {
			Conn t = conn(id);
			if (sub == 0 || sub == 2) {
				if (t == null || t == this) return;
				if (sub == 0 && t.ch.party != 0) { note(t.ch.name + " \u0111\u00e3 c\u00f3 Party"); return; }
				if (sub == 0 && t.ch.settings[0] == 1) { note(t.ch.name + " kh\u00f4ng nh\u1eadn l\u1eddi m\u1eddi nh\u00f3m"); return; }
				if (sub == 2 && t.ch.party == 0) { note(t.ch.name + " ch\u01b0a c\u00f3 Party"); return; }
				t.asks.put(sub == 0 ? 7 : 9, ch.id);
				t.send(new M(-39).b(sub == 0 ? 7 : 9).u(sub == 0 ? ch.name + " m\u1eddi b\u1ea1n v\u00e0o Party" : ch.name + " xin v\u00e0o Party c\u1ee7a b\u1ea1n"));
			} else if (sub == 1) {
				if (ch.partyLead != ch.id || t == null || t.ch.party != ch.party || t == this) return;
				for (Conn c : members()) c.send(new M(-30).b(1).i(id).b(flag(t.ch)));
				t.unparty();
				if (members().size() < 2) for (Conn c : members()) c.unparty();
			} else if (sub == 3) leaveParty();
		}

		void joinParty(Conn lead) {
			if (lead.ch.party == 0) { lead.ch.party = nextParty++ % 9 + 1; lead.ch.partyLead = lead.ch.id; }
			if (lead.members().size() >= 5) { note("Party \u0111\u00e3 \u0111\u1ee7 ng\u01b0\u1eddi"); return; }
			ch.party = lead.ch.party;
			ch.partyLead = lead.ch.partyLead;
			partyList();
		}

		void leaveParty() {
			if (ch.party == 0) return;
			List<Conn> ms = members();
			boolean lead = ch.partyLead == ch.id;
			for (Conn c : ms) c.send(new M(-30).b(3).i(ch.id));
			unparty();
			ms.remove(this);
			if (lead || ms.size() < 2) for (Conn c : ms) c.unparty();
		}

		/* out of the party: its flag (-1) to everyone on its map, and to it the leaders' flags there, which its -30/1 or -30/3 lowered */
		void unparty() {
			ch.party = 0;
			ch.partyLead = 0;
			here().sendAll(new M(-30).b(6).i(ch.id).b(-1), null);
			for (Conn c : online) if (c.ch != null && c.inGame && c.ch.map == ch.map && flag(c.ch) > 9) send(new M(-30).b(6).i(c.ch.id).b(flag(c.ch)));
		}

		void answer(int choice, boolean yes) {
			if (choice == 20) { if (yes) quest(0, QUESTS[0][1]); send(new M(-35).b(yes ? 13 : 12)); return; }
			Integer from = asks.remove(choice);
			Conn a = from == null ? null : conn(from);
			if (a == null) return;
			if (!yes) { a.note(ch.name + " \u0111\u00e3 t\u1eeb ch\u1ed1i"); return; }
			if (choice == 7) joinParty(a);
			else if (choice == 9) a.joinParty(this);
		}

		/* -33: 0/1 agree to / refuse the friend request of player id (a "Hệ thống" entry), 3 delete it, 2 inbox opened */
		void mail(int sub, int id) {
			if (sub == 2 || !ch.askers.remove((Integer) id) || sub == 3) return;
			Chr f = find(id);
			Conn a = conn(id);
			if (sub == 0) {
				if (!ch.friends.contains(id)) ch.friends.add(id);
				if (!f.friends.contains(ch.id)) f.friends.add(ch.id);
				if (listed.add(id)) send(friendEntry(new M(-31).b(2), f));
			}
			if (a == null) return;
			a.send(new M(-31).b(3).u(ch.name).z(sub == 0));
			if (sub == 0 && a.listed.add(ch.id)) a.send(friendEntry(new M(-31).b(2), ch));
		}

		static M asking(Chr f) { return new M(-33).b(4).b(1).i(f.id).u(f.name + " mu\u1ed1n k\u1ebft b\u1ea1n v\u1edbi b\u1ea1n"); }

		M friendEntry(M m, Chr f) {
			boolean on = conn(f.id) != null;
			m.b(on ? 0 : 1).i(f.id).b(f.level).u(f.name);
			return on ? m.b(f.cls) : m;
		}

		Chr find(int id) {
			for (Account a : accounts.values()) for (Chr c : a.chars) if (c.id == id) { Conn o = conn(id); return o != null ? o.ch : c; }
			return null;
		}

		void friends(DataInputStream d) throws IOException {
			int sub = d.readByte();
			if (sub == 0) {
				M m = new M(-31).b(0);
				for (int id : ch.friends) { Chr f = find(id); if (f != null && listed.add(id)) friendEntry(m, f); }
				send(m);
				M n = new M(-31).b(4);
				for (Account a : accounts.values()) for (Chr c : a.chars) if (c.friends.contains(ch.id) && !ch.friends.contains(c.id) && listed.add(-c.id)) n.i(c.id).u(c.name).b(c.level);
				send(n);
			} else if (sub == 3 || sub == 1) {
				int id = d.readInt(), kind = d.available() > 0 ? d.readByte() : 0;
				if (sub == 1 || ch.friends.contains(id)) {
					if (ch.friends.remove((Integer) id)) { listed.remove(id); send(new M(-31).b(1).i(id).b(kind)); }
					return;
				}
				Chr t = find(id);
				if (t == null || id == ch.id || t.askers.contains(ch.id)) return;
				if (t.settings[3] == 1) { note(t.name + " kh\u00f4ng nh\u1eadn l\u1eddi m\u1eddi k\u1ebft b\u1ea1n"); return; }
				t.askers.add(ch.id);
				Conn o = conn(id);
				if (o != null && o.inGame) o.send(asking(ch));
			}
		}

		void guildInfo() {
			Guild g = guilds.get(ch.guild);
			if (g == null) {
				M m = new M(-32).b(8);
				List<Guild> all = new ArrayList<>(guilds.values());
				// Every guild is reported at level 1, so the by-level page sent below keeps plain
				// list order.
				for (Guild o : all) m.s(o.id).u(o.name).s(1).s(o.members.size()).i(o.points).i(o.gold);
				send(m);
				M pages = new M(-32).b(9).b(all.size()); // the "Các đoàn" pages: list order, by level (all 1), by treasury
				for (int k = 0; k < all.size(); k++) pages.s(k);
				for (int k = 0; k < all.size(); k++) pages.s(k);
				List<Integer> rich = new ArrayList<>();
				for (int k = 0; k < all.size(); k++) rich.add(k);
				rich.sort((x, y) -> all.get(y).gold - all.get(x).gold);
				for (int k : rich) pages.s(k);
				send(pages);
				return;
			}
			M m = new M(-32).b(0).s(g.id).u(g.name).s(1).s(g.members.size()).i(g.points).i(g.gold).u(g.slogan).s(0).s(0);
			for (int id : g.members) {
				Chr c = find(id);
				int on = conn(id) != null ? 0 : 1, rank = c.guildRank == 2 ? 0 : 4; // the friend list's online icon; index into the rank names
				if (shownRank == 0) m.i(id).u(c.name).b(on).b(rank);
				else m.i(id).b(c.guildRank).u(c.name).b(on).b(rank);
			}
			for (String s : g.notices) m.u(s);
			send(m);
		}

		void joinGuild(Guild g, int rank) {
			g.members.add(ch.id);
			ch.guild = g.id;
			ch.guildRank = rank;
			guildInfo();
		}

		void guild(DataInputStream d) throws IOException {
			int sub = d.readByte();
			Guild g = guilds.get(ch.guild);
			if (sub == 1) {
				String name = d.readUTF(), slogan = d.readUTF();
				if (g != null) { note("B\u1ea1n \u0111\u00e3 c\u00f3 bang h\u1ed9i"); return; }
				if (name.trim().length() < 3) { note("T\u00ean \u0111o\u00e0n qu\u00e1 ng\u1eafn"); return; }
				if (ch.gold < 1000) { note("C\u1ea7n 1000 v\u00e0ng \u0111\u1ec3 l\u1eadp bang h\u1ed9i"); return; }
				for (Guild o : guilds.values()) if (o.name.equalsIgnoreCase(name)) { note("T\u00ean bang \u0111\u00e3 c\u00f3"); return; }
				g = new Guild();
				g.name = name;
				g.slogan = slogan;
				guilds.put(g.id, g);
				ch.gold -= 1000;
				send(new M(-11).b(-2).i(-1000));
				ch.guild = g.id;
				ch.guildRank = shownRank = 2;
				g.members.add(ch.id);
				send(new M(-32).b(1));
				return;
			}
			int v = d.available() >= 4 ? d.readInt() : -1;
			if (sub == 0) guildInfo();
			else if (sub == 11) {
				Guild o = guilds.get(v);
				if (o == null || g != null) return;
				joinGuild(o, 1);
			} else if (g == null && !(sub == 4 && d.available() > 0)) note("B\u1ea1n ch\u01b0a c\u00f3 bang h\u1ed9i");
			else if (sub == 3) {
				if (v <= 0 || v > ch.gold) { note("B\u1ea1n kh\u00f4ng \u0111\u1ee7 v\u00e0ng"); return; }
				ch.gold -= v; g.gold += v;
				send(new M(-11).b(-2).i(-v));
				guildInfo();
			} else if (sub == 10) {
				if (v <= 0 || v > ch.points) { note("Kh\u00f4ng \u0111\u1ee7 \u0111i\u1ec3m"); return; }
				ch.points -= v; g.points += v;
				send(new M(-11).b(-10).s(ch.points));
				guildInfo();
			} else if (sub == 5) {
				List<Integer> out = ch.guildRank == 2 ? new ArrayList<>(g.members) : Collections.singletonList(ch.id);
				for (int id : out) { Chr c = find(id); c.guild = -1; c.guildRank = 0; g.members.remove((Integer) id); Conn o = conn(id); if (o != null) { o.shownRank = 0; o.send(new M(-32).b(5)); } }
				if (g.members.isEmpty()) guilds.remove(g.id);
			} else if (sub == 4) {
				Conn t = conn(v);
				if (d.available() > 0) {
					boolean yes = d.readBoolean();
					if (t == null || !Integer.valueOf(v).equals(asks.remove(-32))) return;
					t.send(new M(-32).b(4).i(ch.id).z(yes));
					if (yes && ch.guild < 0) joinGuild(guilds.get(t.ch.guild), 1);
				} else if (t != null && t.ch.guild < 0 && ch.guildRank == 2) {
					if (t.ch.settings[2] == 1) { note(t.ch.name + " kh\u00f4ng nh\u1eadn l\u1eddi m\u1eddi \u0111o\u00e0n"); return; }
					t.asks.put(-32, ch.id);
					t.send(new M(-32).b(4).i(ch.id));
				}
			} else if (sub == 7) {
				int kind = d.available() > 0 ? d.readByte() : 0;
				Chr c = find(v);
				if (ch.guildRank != 2 || c == null || c.guild != g.id || c == ch) return;
				g.members.remove((Integer) v);
				c.guild = -1;
				c.guildRank = 0;
				send(new M(-32).b(7).i(v).b(kind));
				Conn o = conn(v);
				if (o != null) { o.shownRank = 0; o.send(new M(-32).b(5)); } else tell(c, "B\u1ea1n \u0111\u00e3 b\u1ecb tr\u1ee5c xu\u1ea5t kh\u1ecfi bang " + g.name);
			}
		}

		/* a notice (-33/4 kind 0) now if the character is in game, else kept in ch.mail for its next entry */
		static void tell(Chr c, String text) {
			Conn o = conn(c.id);
			if (o != null && o.inGame && o.ch == c) o.send(new M(-33).b(4).b(0).u(text)); else c.mail.add(text);
		}

		/* ---- trade */

		void trade(DataInputStream d) throws IOException {
			int sub = d.readByte();
			Conn p = trade != 0 ? conn(trade) : null;
			if (sub == 0) {
				Conn t = conn(d.readInt());
				if (t == null || t == this || t.ch.map != ch.map) return;
				if (d.available() == 0) {
					if (t.trade != 0 || trade != 0) { note(t.ch.name + " \u0111ang b\u1eadn"); return; }
					if (t.ch.settings[1] == 1) { note(t.ch.name + " kh\u00f4ng nh\u1eadn l\u1eddi m\u1eddi giao d\u1ecbch"); return; }
					t.asks.put(-26, ch.id);
					t.send(new M(-26).b(0).i(ch.id));
				} else {
					boolean yes = d.readBoolean();
					if (!Integer.valueOf(t.ch.id).equals(asks.remove(-26)) || t.trade != 0) return;
					t.send(new M(-26).b(0).i(ch.id).z(yes));
					if (!yes) return;
					send(new M(-26).b(0).i(t.ch.id).z(true));
					for (Conn c : new Conn[]{this, t}) { c.tradeCells = new int[17][]; c.tradeGold = 0; c.tradeStep = 0; }
					trade = t.ch.id;
					t.trade = ch.id;
				}
				return;
			}
			if (p == null) return;
			if (sub == 1) {
				int b = d.readByte(), amt = d.readByte(), cell = -1;
				Item it = ch.bag[b];
				for (int[] c : tradeCells) if (c != null && c[0] == b) return;
				for (int k = 0; k < 17 && cell < 0; k++) if (tradeCells[k] == null) cell = k;
				if (it == null || cell < 0 || tradeStep > 0) return;
				amt = it.kind() == 8 ? Math.max(1, Math.min(amt, it.qty)) : 1;
				tradeCells[cell] = new int[]{b, amt};
				send(new M(-26).b(1).b(cell).b(b).b(amt));
				p.send(new M(-26).b(1).b(17 + cell).b(amt).b(it.kind()).item(it.copy(amt)));
			} else if (sub == 2) {
				int cell = d.readByte();
				if (cell < 0 || cell >= 17 || tradeCells[cell] == null || tradeStep > 0) return;
				send(new M(-26).b(2).b(cell).b(tradeCells[cell][0]));
				p.send(new M(-26).b(2).b(17 + cell));
				tradeCells[cell] = null;
			} else if (sub == 8) {
				int g = d.readInt();
				if (g < 0 || g > ch.gold || tradeStep > 0) return;
				tradeGold = g;
				p.send(new M(-26).b(8).i(g));
			} else if (sub == 5) {
				tradeStep = 1;
				send(new M(-26).b(5).z(true));
				p.send(new M(-26).b(5).z(false));
				if (p.tradeStep >= 1) { send(new M(-26).b(7)); p.send(new M(-26).b(7)); }
			} else if (sub == 3) {
				if (tradeStep < 1 || p.tradeStep < 1) return;
				tradeStep = 2;
				send(new M(-26).b(3).z(true));
				p.send(new M(-26).b(3).z(false));
				if (p.tradeStep == 2) finishTrade(p);
			} else if (sub == 4) cancelTrade();
		}

		void cancelTrade() {
			Conn p = conn(trade);
			for (Conn c : new Conn[]{this, p}) {
				if (c == null) continue;
				for (int[] t : c.tradeCells) if (t != null) c.bagSlot(t[0]);
				c.tradeCells = new int[17][];
				c.trade = 0;
				c.tradeStep = 0;
			}
			if (p != null) p.send(new M(-26).b(4).u(ch.name));
		}

		void finishTrade(Conn p) {
			int need = 0, needP = 0;
			for (int[] t : tradeCells) if (t != null) needP++;
			for (int[] t : p.tradeCells) if (t != null) need++;
			int freeMe = 0, freeP = 0;
			for (int k = 0; k < 40; k++) { if (ch.bag[k] == null) freeMe++; if (p.ch.bag[k] == null) freeP++; }
			if (freeMe < need || freeP < needP || ch.gold < tradeGold || p.ch.gold < p.tradeGold) {
				note("H\u00e0nh trang kh\u00f4ng \u0111\u1ee7 ch\u1ed7");
				cancelTrade();
				return;
			}
			move(this, p);
			move(p, this);
			for (Conn c : new Conn[]{this, p}) { c.send(new M(-26).b(6)); c.trade = 0; c.tradeStep = 0; c.tradeCells = new int[17][]; }
		}

		static void move(Conn from, Conn to) {
			for (int[] t : from.tradeCells) {
				if (t == null) continue;
				Item it = from.ch.bag[t[0]];
				Item give = it.copy(t[1]);
				it.qty -= t[1];
				if (it.kind() != 8 || it.qty <= 0) from.ch.bag[t[0]] = null;
				from.bagSlot(t[0]);
				int k = to.ch.free(to.ch.bag);
				to.ch.bag[k] = give;
				to.bagSlot(k);
			}
			from.ch.gold -= from.tradeGold;
			to.ch.gold += from.tradeGold;
			if (from.tradeGold > 0) from.send(new M(-11).b(-2).i(-from.tradeGold));
		}

		/* ---- market stalls */

		M si(M m, Item it, int id, boolean intId, int price) {
			Object[] t = it.t();
			int k = it.kind(), img = (Integer) t[2], lvl = (Integer) t[3];
			if (intId) m.i(id); else m.s(id);
			switch (k) {
				case 4: return m.u(it.name()).b(it.enh).s(it.power()).s(-1).s(lvl).s(it.dur).s(100).s(img).b(-1).i(price).b(0);
				case 6: return m.u(it.name()).b(img).s(-1).b(lvl).i(price).b(it.enh);
				case 8: return m.u(it.name()).s(img).s(lvl).s(-1).i(price).b(it.qty).b(0);
				default: return m.u(it.name()).s(img).b(-1).b(0).b(k).s(lvl).s(-1).s(it.dur).s(100).i(price).b(k).s(it.power()).b(it.enh);
			}
		}

		List<Stall> mine() {
			List<Stall> l = new ArrayList<>(Collections.nCopies(10, (Stall) null));
			for (Stall s : market) if (s.seller == ch.id) l.set(s.slot, s);
			return l;
		}

		void market(int sub, int a, int b, int c, int e) {
			List<Stall> mine = mine();
			stallOpen = sub < 5;
			if (sub == 0) {
				M m = new M(-71).b(0).b(10 - Collections.frequency(mine, null)).b(10).b(5);
				for (Stall s : mine) if (s == null) m.b(-1); else si(m.b(s.item.kind()), s.item, s.item.tpl, false, s.price).b(0).u(s.expiry);
				send(m);
			} else if (sub == 1) {
				Item it = a >= 0 && a < 40 ? ch.bag[a] : null;
				if (it == null || b <= 0 || !mine.contains(null)) { note("Kh\u00f4ng th\u1ec3 treo b\u00e1n"); return; }
				// Integer division makes any price under 1000 list for free, e.g. 2500 costs 2.
				int fee = b / 1000; // in Ng\u0169 K\u1ef3 B\u1ed1i: the client takes it from currency[1]
				if (ch.nkb < fee) { note("B\u1ea1n kh\u00f4ng \u0111\u1ee7 Ng\u0169 K\u1ef3 B\u1ed1i \u0111\u1ec3 tr\u1ea3 ph\u00ed"); return; }
				Stall s = new Stall();
				s.seller = ch.id;
				s.price = b;
				s.slot = mine.indexOf(null);
				int amt = it.kind() == 8 ? Math.max(1, Math.min(e, it.qty)) : 1;
				s.item = it.copy(amt);
				it.qty -= amt;
				if (it.kind() != 8 || it.qty <= 0) ch.bag[a] = null;
				market.add(s);
				ch.nkb -= fee;
				M m = new M(-71).b(1).b(a).b(s.slot).i(b).u(s.expiry).b(fee);
				send(it.kind() == 8 ? m.b(amt) : m);
			} else if (sub == 2 || sub == 3) {
				List<Stall> back = sub == 3 ? mine : a >= 0 && a < 10 ? Collections.singletonList(mine.get(a)) : Collections.<Stall>emptyList();
				for (Stall s : back) {
					if (s == null) continue;
					int k = ch.stack(ch.bag, s.item.tpl);
					if (k < 0) { note("H\u00e0nh trang \u0111\u00e3 \u0111\u1ea7y"); return; }
					if (ch.bag[k] == null) ch.bag[k] = s.item; else ch.bag[k].qty += s.item.qty;
					market.remove(s);
					bagSlot(k);
				}
				send(sub == 3 ? new M(-71).b(3) : new M(-71).b(2).b(a));
			} else if (sub == 4) {
				if (a < 0 || a >= 10 || mine.get(a) == null || b <= 0) { note("Kh\u00f4ng th\u1ec3 treo b\u00e1n"); return; }
				if (ch.nkb < b / 1000) { note("B\u1ea1n kh\u00f4ng \u0111\u1ee7 Ng\u0169 K\u1ef3 B\u1ed1i \u0111\u1ec3 tr\u1ea3 ph\u00ed"); return; }
				ch.nkb -= b / 1000;
				mine.get(a).price = b;
				send(new M(-71).b(4).b(a).i(b).u(mine.get(a).expiry).b(0).b(b / 1000));
			} else if (sub == 5) {
				int type = a >= 0 && a < NPCS.length ? (Integer) NPCS[a][0] : 18; // a = the stall NPC's faction
				List<Stall> fits = new ArrayList<>();
				for (Stall s : market) {
					int k = s.item.kind();
					boolean fit = type == 17 ? k < 4 || k == 5 || k == 7 : type == 18 ? k == 4 : type == 19 ? k == 8 : k == 6;
					if (s.seller != ch.id && fit) fits.add(s);
				}
				int pages = Math.max(1, (fits.size() + 39) / 40), page = Math.max(0, Math.min(c, pages - 1)); // c: the page the client shows
				M m = new M(-71).b(5).b(pages);
				for (Stall s : fits.subList(page * 40, Math.min(fits.size(), page * 40 + 40))) si(m.b(s.item.kind()), s.item, s.id, true, s.price);
				send(m);
			} else if (sub == 6) {
				Stall s = null;
				for (Stall o : market) if (o.id == b) s = o;
				if (s == null) { note("V\u1eadt ph\u1ea9m \u0111\u00e3 \u0111\u01b0\u1ee3c b\u00e1n"); return; }
				int amt = s.item.kind() == 8 && c > 0 ? Math.min(c, s.item.qty) : s.item.qty, cost = s.price * amt;
				if (s.seller == ch.id || ch.gold < cost) { note("B\u1ea1n kh\u00f4ng \u0111\u1ee7 v\u00e0ng"); return; }
				int k = ch.stack(ch.bag, s.item.tpl);
				if (k < 0) { note("H\u00e0nh trang \u0111\u00e3 \u0111\u1ea7y"); return; }
				Item got = s.item.copy(amt);
				s.item.qty -= amt;
				if (s.item.qty <= 0 || s.item.kind() != 8) market.remove(s);
				if (ch.bag[k] == null) ch.bag[k] = got; else ch.bag[k].qty += amt;
				ch.gold -= cost;
				send(new M(-71).b(6).i(s.id).b(amt));
				bagSlot(k);
				Chr seller = find(s.seller);
				if (seller != null) {
					seller.gold += cost;
					Conn o = conn(s.seller);
					if (o != null) o.send(new M(-11).b(-2).i(cost));
					if (o != null && o.stallOpen) o.market(0, -1, -1, -1, -1);
					tell(seller, "\u0110\u00e3 b\u00e1n " + got.name() + " \u0111\u01b0\u1ee3c " + cost + " v\u00e0ng");
				}
			}
		}
	}
}
