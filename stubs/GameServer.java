/*
 * Stand-in for the game's server, which is not rebuilt: a small Java SE program that listens on
 * 127.0.0.1 and answers each request of the client with the packets the client's own readers
 * expect, from its own small state. It sends no SMS and takes no money.
 *
 * Start: java stubs/GameServer.java [port]   (port 19128 by default)
 *
 * Wire format, both ways: type byte, payload length (int), payload bytes, big-endian.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameServer {

    // ---------------------------------------------------------------
    //  Client-to-server commands (the client's own list is in brbk.game.PacketSender)
    // ---------------------------------------------------------------

    // log in and the avatar data
    static final int LOGIN = 1;                  // UTF user, UTF password
    static final int AVATAR_IMAGE = 2;           // short image id
    static final int AVATAR_IMAGE_PARTS = 3;     // (none)
    static final int AVATAR_PARTS = 4;           // (none)
    static final int AVATAR_ITEM_INFOS = 5;      // (none)
    static final int AVATAR_MAP_ITEM_TYPES = 6;  // (none)
    static final int AVATAR_MAP_TYPES = 7;       // (none)

    // Cờ tướng and Caro; each starts with the room byte and the table byte
    static final int BOARD_MOVE = 38;            // byte x, byte y (Caro column, row; Cờ tướng from, to)
    static final int DRAW_OFFER = 39;            // (none)
    static final int DRAW_ANSWER = 40;           // boolean accepted

    // rooms, tables, Tiến lên; a table's commands start with the room byte and the table byte
    static final int LEAVE_TABLE = 9;            // (none)
    static final int CONFIRM = 20;               // int the code the join gave: ready for a game
    static final int BET = 21;                   // int amount
    static final int SET_PASSWORD = 22;          // UTF password
    static final int SURRENDER = 23;             // (none)
    static final int PLAY_CARDS = 24;            // byte n, n card bytes
    static final int SKIP_TURN = 25;             // (none)
    static final int ROOM_LIST = 32;             // no room/table: (none)
    static final int TABLE_LIST = 33;            // no table: byte room
    static final int JOIN_TABLE = 34;            // byte room, byte table
    static final int INSTANT_WIN = 53;           // (none; CardTableListener sends it)

    // the city room and the chat
    static final int CITY_ENTER = 8;             // (none)
    static final int CITY_MOVE = 17;             // short x, short y, byte direction
    static final int CHAT = 18;                  // byte channel, UTF text
    static final int CITY_GIFT = 19;             // int target id (-1 the room), short item id
    static final int CITY_POSE = 28;             // int target id (-1 none), short pose
    static final int CITY_LEAVE = 29;            // (none)

    // the farm and the money
    static final int FARM_OPEN = 80;             // int owner (-1 the own farm)
    static final int FARM_INVENTORY = 81;        // (none)
    static final int FARM_BUY = 82;              // short shop, int entry (index in the catalog)
    static final int FARM_SELL_ALL = 83;         // (none)
    static final int FARM_FEED = 84;             // byte set (1 cows, 2 pigs), short map
    static final int FARM_PLANT = 85;            // int power, int unit
    static final int FARM_LEAVE = 86;            // (none)
    static final int MONEY_BALANCE = 87;         // (none)
    static final int MONEY_TRANSFER = 88;        // byte direction (0 main to farm, 1 back), int amount

    // ---------------------------------------------------------------
    //  Server-to-client packets the hub handles (brbk.game.GameHub)
    // ---------------------------------------------------------------

    static final int STATUS = 30;                // UTF text: a notice, shown
    static final int REPLY = 31;                 // UTF text: the answer to the request waited for
    static final int LOGGED_IN = 100;            // int id, UTF name, int money, int gold; int image, part,
                                                 // item info, map item type, map type, object versions;
                                                 // short n, n x (short image id, short version)
    static final int IMAGE = 101;                // short id, short version, short base id, int n, n bytes (PNG)
    static final int IMAGE_PARTS = 102;          // see sendImageParts
    static final int PARTS = 103;                // see sendParts
    static final int ITEM_INFOS = 104;           // see sendItemInfos
    static final int MAP_ITEM_TYPES = 105;       // see sendMapItemTypes
    static final int MAP_TYPES = 106;            // see sendMapTypes
    static final int CITY_LIST = 107;            // byte n, n x (UTF city name, UTF host, int port)
    static final int CHAT_LINE = 108;            // byte channel, UTF name, UTF text

    static final Random random = new Random();
    static int port;
    static final List<Client> clients = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        port = args.length > 0 ? Integer.parseInt(args[0]) : 19128;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        log("listening on 127.0.0.1:" + port);
        Thread ticker = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(1000);
                    synchronized (GameServer.class) {
                        tick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ticker.setDaemon(true);
        ticker.start();
        while (true) {
            Socket socket = server.accept();
            Client client = new Client(socket);
            synchronized (GameServer.class) {
                clients.add(client);
            }
            new Thread(client::run).start();
        }
    }

    static void log(String text) {
        System.out.println(text);
        System.out.flush();
    }

    /**
     * Runs once a second: the stand-in's own players and timers.
     */
    static void tick() throws IOException {
        boardTick();
        tableTick();
        cityTick();
        farmTick();
    }

    /**
     * Answers one request of a client.
     */
    static void handle(Client client, int command, DataInputStream in) throws IOException {
        switch (command) {
            // log in and the avatar data
            case LOGIN:
                login(client, in.readUTF(), in.readUTF());
                break;
            case AVATAR_IMAGE:
                sendImage(client, in.readShort());
                break;
            case AVATAR_IMAGE_PARTS:
                log("avatar image parts to " + client.name);
                sendImageParts(client);
                break;
            case AVATAR_PARTS:
                log("avatar parts to " + client.name);
                sendParts(client);
                break;
            case AVATAR_ITEM_INFOS:
                log("avatar item infos to " + client.name);
                sendItemInfos(client);
                break;
            case AVATAR_MAP_ITEM_TYPES:
                log("map item types to " + client.name);
                sendMapItemTypes(client);
                break;
            case AVATAR_MAP_TYPES:
                log("map types to " + client.name);
                sendMapTypes(client);
                break;
            // Cờ tướng and Caro
            case BOARD_MOVE:
                boardMove(client, in);
                break;
            case DRAW_OFFER:
                drawOffer(client, in);
                break;
            case DRAW_ANSWER:
                drawAnswer(client, in);
                break;
            // the city room and the chat
            case CITY_ENTER:
                cityEnter(client);
                break;
            case CITY_MOVE:
                cityMove(client, in.readShort(), in.readShort(), in.readByte());
                break;
            case CHAT:
                chat(client, in.readByte(), in.readUTF());
                break;
            case CITY_GIFT:
                cityGift(client, in.readInt(), in.readShort());
                break;
            case CITY_POSE:
                cityPose(client, in.readInt(), in.readShort());
                break;
            case CITY_LEAVE:
                cityLeave(client);
                break;
            // rooms, tables, Tiến lên
            case LEAVE_TABLE:
                leaveTable(client);
                break;
            case CONFIRM:
                confirm(client, tableAt(client, in), in.readInt());
                break;
            case BET:
                setBet(client, tableAt(client, in), in.readInt());
                break;
            case SET_PASSWORD: {
                CardTable table = tableAt(client, in);
                String password = in.readUTF();
                if (table != null) {
                    table.password = password;
                    log("table " + table.room.id + "/" + table.index + ": password " + password);
                }
                break;
            }
            case SURRENDER:
                surrender(client, tableAt(client, in));
                break;
            case PLAY_CARDS: {
                CardTable table = tableAt(client, in);
                int[] cards = new int[in.readByte()];
                for (int i = 0; i < cards.length; i++) {
                    cards[i] = in.readByte();
                }
                if (table != null) {
                    play(table, client.id, cards);
                }
                break;
            }
            case SKIP_TURN: {
                CardTable table = tableAt(client, in);
                if (table != null) {
                    skip(table, client.id);
                }
                break;
            }
            case ROOM_LIST:
                sendRooms(client);
                break;
            case TABLE_LIST:
                sendTables(client, in.readByte());
                break;
            case JOIN_TABLE:
                join(client, in.readByte(), in.readByte());
                break;
            case INSTANT_WIN:
                instantWin(client, tableAt(client, in));
                break;
            // the farm and the money
            case FARM_OPEN:
                farmOpen(client, in.readInt());
                break;
            case FARM_INVENTORY:
                sendInventory(client, farm(client));
                break;
            case FARM_BUY:
                farmBuy(client, in.readShort(), in.readInt());
                break;
            case FARM_SELL_ALL:
                farmSellAll(client);
                break;
            case FARM_FEED:
                farmFeed(client, in.readByte(), in.readShort());
                break;
            case FARM_PLANT:
                farmPlant(client, in.readInt(), in.readInt());
                break;
            case FARM_LEAVE:
                onFarm.remove(client);
                break;
            case MONEY_BALANCE:
                moneyBalance(client);
                break;
            case MONEY_TRANSFER:
                moneyTransfer(client, in.readByte(), in.readInt());
                break;
            default:
                log("unknown command " + command + " from " + client.name);
                break;
        }
    }

    static void disconnected(Client client) {
        leaveTable(client);
        cityLeave(client);
        onFarm.remove(client);
    }

    // ===============================================================
    //  Accounts, log in, the avatar data
    // ===============================================================

    /**
     * An account the stand-in accepts; money and gold stay with it between logins.
     */
    static final class Account {
        final String user;
        final String password;
        final int id;
        int money;
        int gold;

        Account(String user, String password, int id, int money, int gold) {
            this.user = user;
            this.password = password;
            this.id = id;
            this.money = money;
            this.gold = gold;
        }
    }

    static final List<Account> accounts = new ArrayList<>();

    static {
        accounts.add(new Account("an", "123", 1001, 50000, 100));
        accounts.add(new Account("binh", "456", 1002, 20000, 50));
        accounts.add(new Account("chi", "789", 1003, 5000, 0));
    }

    static Account findAccount(String user) {
        for (Account account : accounts) {
            if (account.user.equals(user)) {
                return account;
            }
        }
        return null;
    }

    static void login(Client client, String user, String password) throws IOException {
        Account account = findAccount(user);
        if (account == null || !account.password.equals(password)) {
            log("login refused: " + user);
            new Out(REPLY).u("Sai tên đăng nhập hoặc mật khẩu.").to(client);
            return;
        }
        client.account = account;
        client.id = account.id;
        client.name = account.user;
        log("login: " + user + " id " + account.id);
        Out out = new Out(LOGGED_IN).i(account.id).u(account.user).i(account.money).i(account.gold)
                .i(IMAGE_VERSION).i(PART_VERSION).i(ITEM_INFO_VERSION)
                .i(MAP_ITEM_TYPE_VERSION).i(MAP_TYPE_VERSION).i(OBJECT_VERSION).s(images.length);
        for (int[] image : images) {
            out.s(image[0]).s(image[1]);
        }
        out.to(client);
        // the cities this server knows, all of them here (after the login answer: the client's first
        // login clears its stored avatar records, the city list among them)
        new Out(CITY_LIST).b(2).u("Thanh Pho Hoan My").u("127.0.0.1").i(port)
                .u("Thanh Pho Dieu Ky").u("127.0.0.1").i(port).to(client);
    }

    // --- the avatar data: versions, images and tables (the client keeps them in RMS) ---

    static final int IMAGE_VERSION = 3;
    static final int PART_VERSION = 2;
    static final int ITEM_INFO_VERSION = 2;
    static final int MAP_ITEM_TYPE_VERSION = 1;
    static final int MAP_TYPE_VERSION = 1;
    static final int OBJECT_VERSION = 1;

    /** image id, version, width, height, colour */
    static final int[][] images = {
        { 0, 1, 16, 24, 0xf0c090 },   // body
        { 1, 1, 16, 8, 0x603010 },    // hair
        { 2, 2, 16, 12, 0x2060c0 },   // shirt
        { 3, 1, 32, 32, 0x40a040 },   // map ground
    };

    static void sendImage(Client client, int id) throws IOException {
        for (int[] image : images) {
            if (image[0] == id) {
                byte[] png = png(image[2], image[3], image[4]);
                log("image " + id + " (" + png.length + " bytes) to " + client.name);
                new Out(IMAGE).s(id).s(image[1]).s(-1).i(png.length).raw(png).to(client);
                return;
            }
        }
        log("no image " + id);
    }

    /**
     * A small PNG of one colour with a dark frame.
     */
    static byte[] png(int width, int height, int rgb) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean edge = x == 0 || y == 0 || x == width - 1 || y == height - 1;
                image.setRGB(x, y, 0xff000000 | (edge ? 0x202020 : rgb));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    /**
     * Pieces cut from the images: short count, then per piece short image id (-1: none), and for a
     * piece short x, short y, short frame, byte flags, byte layer. The piece's index is what a
     * part names in its partIds.
     */
    static void sendImageParts(Client client) throws IOException {
        int[][] pieces = {
            // image, x, y, frame, flags, layer
            { 0, 0, 0, 0, 0, 0 },
            { 1, 0, 0, 0, 0, 2 },
            { 2, 0, 0, 0, 0, 1 },
            null,
            { 3, 0, 0, 0, 0, 0 },
        };
        Out out = new Out(IMAGE_PARTS).s(pieces.length);
        for (int[] piece : pieces) {
            if (piece == null) {
                out.s(-1);
            } else {
                out.s(piece[0]).s(piece[1]).s(piece[2]).s(piece[3]).b(piece[4]).b(piece[5]);
            }
        }
        out.to(client);
    }

    /**
     * The avatar parts: short count, then per part short id (-1: none), int value0, short value1,
     * short slot, short group; slot -2 adds UTF name, byte variant, short sortOrder; slot -1 adds
     * UTF name, byte variant, byte partKind, byte colorIndex, byte toneIndex, short sortOrder and
     * 15 x (short piece index or -1, byte offsetX, byte offsetY). Another slot names the index of
     * the slot -1 part whose pieces it takes.
     */
    static void sendParts(Client client) throws IOException {
        Out out = new Out(PARTS).s(6);
        layeredPart(out, 0, 0, 0, "Thân", 10, 0, new int[][] { { 0, 0, 8 } });
        layeredPart(out, 1, 1000, 0, "Tóc", 20, 0, new int[][] { { 1, 0, 0 } });
        layeredPart(out, 2, 2000, 1, "Áo xanh", 30, 1, new int[][] { { 2, 0, 14 } });
        out.s(3).i(2500).s(0).s(2).s(1);          // another colour of part 2
        out.s(4).i(0).s(0).s(-2).s(0).u("Mặc định").b(0).s(0);
        out.s(-1);
        out.to(client);
    }

    static void layeredPart(Out out, int id, int value, int group, String name, int kind, int color, int[][] pieces) throws IOException {
        out.s(id).i(value).s(0).s(-1).s(group).u(name).b(0).b(kind).b(color).b(0).s(id);
        for (int i = 0; i < 15; i++) {
            if (i < pieces.length) {
                out.s(pieces[i][0]).b(pieces[i][1]).b(pieces[i][2]);
            } else {
                out.s(-1).b(0).b(0);
            }
        }
    }

    /**
     * The shop's avatar items: short count, then per item short id (the part index), UTF name,
     * UTF description, int price, byte kind, short order.
     */
    static void sendItemInfos(Client client) throws IOException {
        new Out(ITEM_INFOS).s(3)
                .s(1).u("Tóc").u("Tóc ngắn").i(1000).b(20).s(0)
                .s(2).u("Áo xanh").u("Áo thun xanh").i(2000).b(30).s(1)
                .s(3).u("Áo đỏ").u("Áo thun đỏ").i(2500).b(30).s(2)
                .to(client);
    }

    /**
     * The kinds of map objects: short count, then per kind short id, UTF name, UTF file (image
     * id), short width, short height, byte layer, byte flag, int value, byte group, byte n, n x
     * (byte x, byte y) cells covered.
     */
    static void sendMapItemTypes(Client client) throws IOException {
        new Out(MAP_ITEM_TYPES).s(2)
                .s(1).u("Cây").u("3").s(32).s(32).b(1).b(1).i(0).b(0).b(1).b(0).b(0)
                .s(2).u("Ghế").u("3").s(32).s(16).b(0).b(0).i(500).b(1).b(2).b(0).b(0).b(1).b(0)
                .to(client);
    }

    /**
     * The kinds of maps: short count, then per kind short id, short value, byte category, byte
     * level, byte weight.
     */
    static void sendMapTypes(Client client) throws IOException {
        new Out(MAP_TYPES).s(2)
                .s(1).s(0).b(0).b(1).b(1)
                .s(2).s(1000).b(1).b(2).b(1)
                .to(client);
    }

    // ===============================================================
    //  Game rooms, tables, Tiến lên. The stand-in's rooms hold tables where its own
    //  players sit; a client takes the free seat of one. At a Tiến lên table it deals, plays for
    //  its players by the client's rules (CardRules, ported below) and ends the round: each loser
    //  pays the bet from the main account (gold) to the winner.
    //  From the client (a table's commands start with byte room, byte table):
    //    9 leave the table    20 int code: ready for a game    21 int bet    22 UTF password
    //    23 surrender    24 byte n, n cards: a play    25 skip the turn    53 instant win claimed
    //    32 the rooms    33 byte room: its tables    34 byte room, byte table: sit there
    //  To the client, read by brbk.game.GameView:
    //    32 byte n, n x (byte id, byte game, byte level, short players)
    //    33 byte room, byte n, n x (byte table, byte seats, byte seated, int bet, boolean password)
    //    34 byte room, byte table, byte result: 0 seated, then byte game, int code, byte n,
    //       n x (int id, UTF name, int money); else UTF why not
    //  and, at a Tiến lên table, read by brbk.game.CardTableListener (each starts with byte room, byte table):
    //    20 byte seat, 13 cards, int who begins    21 int player, byte n, n cards left, int money
    //    49 int whose turn, int seconds, boolean leads (the table is clear)
    //    50 [int player, byte n, n cards]: the table cleared, then the cards just played
    //    51 int player, byte kind, int cards left, int player beaten or -1
    //    53 int player, 13 cards: instant win    54 UTF status line
    //  A game is an index of brbk.a.GameText.gameTitles (0 Tiến lên, 2 Cờ tướng, 3 Caro). A card is
    //  rank * 4 + suit (rank 0 the three ... 12 the two; suits ♠ ♣ ♦ ♥). The first game after
    //  sitting down begins with the lowest card, and only in it do four threes win at once; every
    //  fourth deal gives the client an instant win (four twos).
    // ===============================================================

    static final String[] TABLE_BOT_NAMES = {"Bình", "Chi", "Dũng", "Hà", "Khoa", "Lan", "Minh", "Nga"};
    static final int TURN_SECONDS = 30;
    static final List<Room> rooms = new ArrayList<>();

    static final class Room {
        final int id, game, level;
        final List<CardTable> tables = new ArrayList<>();

        Room(int id, int game, int level) {
            this.id = id;
            this.game = game;
            this.level = level;
        }
    }

    static final class CardTable {
        final Room room;
        final int index, seats;
        final List<Integer> bots = new ArrayList<>();
        int bet, code, deals;
        String password;
        Client client;
        // the round: the players in turn order (the client first), their hands, the cards on the
        // table and who played them, who passed since, whose turn it is and for how long
        final List<Integer> order = new ArrayList<>();
        final java.util.Map<Integer, List<Integer>> hands = new java.util.HashMap<>();
        final java.util.Set<Integer> passed = new java.util.HashSet<>();
        boolean running;
        int[] last;
        int lastPlayer = -1, turn, waited, winner = -1;

        CardTable(Room room, int index, int seats, int bet) {
            this.room = room;
            this.index = index;
            this.seats = seats;
            this.bet = bet;
        }

        int seated() {
            return bots.size() + (client == null ? 0 : 1);
        }

        Out out(int type) throws IOException {
            return new Out(type).b(room.id).b(index);
        }
    }

    static {
        int[][] kinds = {{0, 0}, {0, 1}, {2, 0}, {3, 0}};
        int botId = 9001;
        for (int r = 0; r < kinds.length; r++) {
            Room room = new Room(r, kinds[r][0], kinds[r][1]);
            for (int t = 0; t < 4; t++) {
                int seats = room.game == 0 ? 4 - t % 3 : 2;
                CardTable table = new CardTable(room, t, seats, (room.level + 1) * 10 * (t + 1));
                for (int b = 0; b < seats - 1; b++) {
                    table.bots.add(botId++);
                }
                room.tables.add(table);
            }
            rooms.add(room);
        }
    }

    static String botName(int id) {
        return TABLE_BOT_NAMES[(id - 9001) % TABLE_BOT_NAMES.length];
    }

    static String nameOf(CardTable table, int id) {
        return table.client != null && table.client.id == id ? table.client.name : botName(id);
    }

    static CardTable tableOf(Client client) {
        for (Room room : rooms) {
            for (CardTable table : room.tables) {
                if (table.client == client) {
                    return table;
                }
            }
        }
        return null;
    }

    /**
     * The client's table, when the room and table bytes name it.
     */
    static CardTable tableAt(Client client, DataInputStream in) throws IOException {
        int room = in.readByte(), index = in.readByte();
        CardTable table = tableOf(client);
        return table != null && table.room.id == room && table.index == index ? table : null;
    }

    static void sendRooms(Client client) throws IOException {
        Out out = new Out(ROOM_LIST).b(rooms.size());
        for (Room room : rooms) {
            int players = 0;
            for (CardTable table : room.tables) {
                players += table.seated();
            }
            out.b(room.id).b(room.game).b(room.level).s(players);
        }
        out.to(client);
    }

    static void sendTables(Client client, int roomId) throws IOException {
        Room room = rooms.get(roomId);
        Out out = new Out(TABLE_LIST).b(room.id).b(room.tables.size());
        for (CardTable table : room.tables) {
            out.b(table.index).b(table.seats).b(table.seated()).i(table.bet).z(table.password != null);
        }
        out.to(client);
    }

    static void join(Client client, int roomId, int index) throws IOException {
        CardTable table = rooms.get(roomId).tables.get(index);
        if (table.client != null && table.client != client) {
            new Out(JOIN_TABLE).b(roomId).b(index).b(1).u("Bàn đã đủ người.").to(client);
            return;
        }
        leaveTable(client);
        table.client = client;
        table.code = 1000 + random.nextInt(9000);
        table.deals = 0;
        table.winner = -1;
        table.order.clear();
        table.order.add(client.id);
        table.order.addAll(table.bots);
        log("table " + roomId + "/" + index + ": " + client.name + " sits, code " + table.code);
        Out out = new Out(JOIN_TABLE).b(roomId).b(index).b(0).b(table.room.game).i(table.code).b(table.order.size());
        out.i(client.id).u(client.name).i(client.account == null ? 0 : client.account.gold);
        for (int bot : table.bots) {
            out.i(bot).u(botName(bot)).i(100000);
        }
        out.to(client);
    }

    static void leaveTable(Client client) {
        CardTable table = tableOf(client);
        if (table != null) {
            log("table " + table.room.id + "/" + table.index + ": " + client.name + " leaves");
            table.client = null;
            table.password = null;
            table.running = false;
            boards.remove(client);
        }
    }

    /**
     * The client is ready: a Tiến lên round is dealt, a board game starts.
     */
    static void confirm(Client client, CardTable table, int code) throws IOException {
        if (table == null || code != table.code) {
            log("confirm refused: code " + code);
            return;
        }
        if (table.room.game != 0) {
            boardStart(client, table.room.id, table.index, table.room.game == 2, table.bots.get(0), table.bet);
        } else if (!table.running) {
            deal(table);
        }
    }

    static void deal(CardTable table) throws IOException {
        List<Integer> deck = new ArrayList<>();
        for (int card = 0; card < 52; card++) {
            deck.add(card);
        }
        java.util.Collections.shuffle(deck, random);
        if (table.deals++ % 4 == 3) {
            // the client's hand gets the four twos
            deck.removeAll(java.util.Arrays.asList(48, 49, 50, 51));
            deck.addAll(9, java.util.Arrays.asList(48, 49, 50, 51));
        }
        table.hands.clear();
        for (int seat = 0; seat < table.order.size(); seat++) {
            List<Integer> hand = new ArrayList<>(deck.subList(seat * 13, seat * 13 + 13));
            // by rank, the order of the suits in a rank as they were dealt
            hand.sort((a, b) -> a / 4 - b / 4);
            table.hands.put(table.order.get(seat), hand);
        }
        int first = table.winner;
        if (!table.order.contains(first)) {
            first = table.order.get(0);
            for (int id : table.order) {
                if (table.hands.get(id).get(0) < table.hands.get(first).get(0)) {
                    first = id;
                }
            }
        }
        table.running = true;
        table.last = null;
        table.lastPlayer = -1;
        table.passed.clear();
        table.turn = first;
        Out out = table.out(20).b(0);
        for (int card : table.hands.get(table.client.id)) {
            out.b(card);
        }
        out.i(first).to(table.client);
        log("deal at " + table.room.id + "/" + table.index + ": " + table.hands + ", first " + first);
        turn(table, first, true);
    }

    static void turn(CardTable table, int id, boolean leads) throws IOException {
        table.turn = id;
        table.waited = 0;
        log("turn: " + nameOf(table, id) + (leads ? " leads" : ""));
        table.out(49).i(id).i(TURN_SECONDS).z(leads).to(table.client);
    }

    /**
     * A play by the client or one of the stand-in's players; a play the rules refuse is told to
     * the client and changes nothing.
     */
    static void play(CardTable table, int id, int[] cards) throws IOException {
        List<Integer> hand = table.hands.get(id);
        java.util.Arrays.sort(cards);
        int type = comboType(cards);
        boolean held = true;
        for (int card : cards) {
            held &= hand.contains(card);
        }
        if (!table.running || table.turn != id || !held || type < 0
                || table.last != null && !beats(cards, type, table.last, comboType(table.last))) {
            log("play refused: " + java.util.Arrays.toString(cards));
            table.out(54).u("Bài không hợp lệ").to(table.client);
            return;
        }
        for (int card : cards) {
            hand.remove((Integer) card);
        }
        Out out = table.out(50).i(id).b(cards.length);
        for (int card : cards) {
            out.b(card);
        }
        out.to(table.client);
        table.out(51).i(id).b(type).i(hand.size()).i(table.last == null ? -1 : table.lastPlayer).to(table.client);
        log(nameOf(table, id) + " plays " + java.util.Arrays.toString(cards));
        table.last = cards;
        table.lastPlayer = id;
        if (hand.isEmpty()) {
            endRound(table, id);
        } else {
            next(table);
        }
    }

    static void skip(CardTable table, int id) throws IOException {
        if (!table.running || table.turn != id || table.last == null) {
            table.out(54).u("Không được bỏ lượt").to(table.client);
            return;
        }
        table.passed.add(id);
        table.out(54).u(nameOf(table, id) + " bỏ lượt").to(table.client);
        log(nameOf(table, id) + " skips");
        next(table);
    }

    /**
     * The turn goes to the next player who has not passed; when everyone else has, the table is
     * cleared and the last to play leads.
     */
    static void next(CardTable table) throws IOException {
        int at = table.order.indexOf(table.turn);
        for (int i = 1; i <= table.order.size(); i++) {
            int id = table.order.get((at + i) % table.order.size());
            if (id == table.lastPlayer) {
                table.last = null;
                table.passed.clear();
                table.out(50).to(table.client);
                turn(table, id, true);
                return;
            }
            if (!table.passed.contains(id)) {
                turn(table, id, false);
                return;
            }
        }
    }

    /**
     * The round ends: each loser pays the bet to the winner (21 for each player, the winner
     * first), and the client's money changes with its result.
     */
    static void endRound(CardTable table, int winner) throws IOException {
        table.running = false;
        table.winner = winner;
        List<Integer> ids = new ArrayList<>(table.order);
        ids.remove((Integer) winner);
        ids.add(0, winner);
        for (int id : ids) {
            List<Integer> hand = table.hands.get(id);
            int amount = id == winner ? table.bet * (table.order.size() - 1) : -table.bet;
            Out out = table.out(21).i(id).b(hand.size());
            for (int card : hand) {
                out.b(card);
            }
            out.i(amount).to(table.client);
            if (id == table.client.id && table.client.account != null) {
                table.client.account.gold += amount;
            }
        }
        log("round at " + table.room.id + "/" + table.index + " won by " + nameOf(table, winner));
    }

    static void setBet(Client client, CardTable table, int amount) throws IOException {
        if (table == null) {
            return;
        }
        table.bet = amount;
        log("table " + table.room.id + "/" + table.index + ": bet " + amount);
        if (table.room.game == 0) {
            table.out(54).u("Tiền cược: " + amount).to(client);
        } else {
            new Out(STATUS).u("Tiền cược: " + amount).to(client);
        }
    }

    static void surrender(Client client, CardTable table) throws IOException {
        if (boardSurrender(client) || table == null) {
            return;
        }
        if (!table.running) {
            table.out(54).u("Chưa có ván nào").to(client);
            return;
        }
        // the stand-in's player with the fewest cards takes the round
        int winner = table.bots.get(0);
        for (int bot : table.bots) {
            if (table.hands.get(bot).size() < table.hands.get(winner).size()) {
                winner = bot;
            }
        }
        table.out(54).u(client.name + " xin thua").to(client);
        endRound(table, winner);
    }

    static void instantWin(Client client, CardTable table) throws IOException {
        if (table == null || !table.running) {
            return;
        }
        List<Integer> hand = table.hands.get(client.id);
        if (!isInstantWin(hand, table.deals == 1)) {
            log("instant win refused: " + hand);
            return;
        }
        Out out = table.out(53).i(client.id);
        for (int card : hand) {
            out.b(card);
        }
        out.to(client);
        log(client.name + " wins at once: " + hand);
        hand.clear();
        endRound(table, client.id);
    }

    /**
     * Once a second: the stand-in's player whose turn it is plays, and a client who lets the turn
     * run out passes (or, leading, plays the lowest card).
     */
    static void tableTick() throws IOException {
        for (Room room : rooms) {
            for (CardTable table : room.tables) {
                if (!table.running || table.client == null) {
                    continue;
                }
                if (table.turn != table.client.id) {
                    botPlay(table, table.turn);
                } else if (++table.waited > TURN_SECONDS) {
                    if (table.last == null) {
                        play(table, table.turn, new int[] {table.hands.get(table.turn).get(0)});
                    } else {
                        skip(table, table.turn);
                    }
                }
            }
        }
    }

    /**
     * The stand-in's player plays the lowest cards that beat the table, or leads its lowest
     * single, pair or run of three; else it passes.
     */
    static void botPlay(CardTable table, int id) throws IOException {
        List<Integer> hand = new ArrayList<>(table.hands.get(id));
        hand.sort(null);
        List<int[]> options = new ArrayList<>();
        if (table.last == null) {
            options.add(run(hand, hand.get(0) / 4, 3));
            options.add(sameRank(hand, hand.get(0) / 4, 2));
            options.add(new int[] {hand.get(0)});
        } else {
            int lastType = comboType(table.last);
            int size = table.last.length;
            for (int card : hand) {
                if (lastType == 1) {
                    options.add(run(hand, card / 4, size));
                } else if (lastType == 0) {
                    options.add(new int[] {card});
                } else if (lastType == 2 || lastType == 3 || lastType == 6) {
                    options.add(sameRank(hand, card / 4, size));
                }
            }
        }
        for (int[] cards : options) {
            if (cards != null && comboType(cards) >= 0
                    && (table.last == null || beats(cards, comboType(cards), table.last, comboType(table.last)))) {
                play(table, id, cards);
                return;
            }
        }
        skip(table, id);
    }

    // the count lowest cards of a rank in the sorted hand, the highest of the rank last
    static int[] sameRank(List<Integer> hand, int rank, int count) {
        List<Integer> same = new ArrayList<>();
        for (int card : hand) {
            if (card / 4 == rank) {
                same.add(card);
            }
        }
        if (same.size() < count) {
            return null;
        }
        int[] cards = new int[count];
        for (int i = 0; i < count - 1; i++) {
            cards[i] = same.get(i);
        }
        cards[count - 1] = same.get(same.size() - 1);
        return cards;
    }

    // a run of length ranks from rank: the lowest card of each rank, the highest of the last
    static int[] run(List<Integer> hand, int rank, int length) {
        int[] cards = new int[length];
        for (int i = 0; i < length; i++) {
            int[] highest = sameRank(hand, rank + i, 1);
            if (highest == null) {
                return null;
            }
            cards[i] = i == length - 1 ? highest[0] : lowest(hand, rank + i);
        }
        return cards;
    }

    static int lowest(List<Integer> hand, int rank) {
        for (int card : hand) {
            if (card / 4 == rank) {
                return card;
            }
        }
        return -1;
    }

    // --- the client's rules (brbk.game.CardRules), ported ---

    static int comboType(int[] a) {
        int n = a.length;
        if (n == 1) {
            return 0;
        }
        if (n == 2 && a[0] / 4 == a[1] / 4) {
            return 2;
        }
        if (n == 3 && a[0] / 4 == a[1] / 4 && a[1] / 4 == a[2] / 4) {
            return 3;
        }
        if (n == 6 || n == 8) {
            boolean pairs = true;
            for (int i = 1; i < n; i++) {
                pairs &= i % 2 == 1 ? a[i - 1] / 4 == a[i] / 4 : a[i - 1] / 4 == a[i] / 4 - 1;
            }
            if (pairs) {
                return n == 6 ? 4 : 5;
            }
        }
        if (n == 4 && a[0] / 4 == a[3] / 4) {
            return 6;
        }
        if (n >= 3 && a[n - 1] / 4 != 12) {
            boolean straight = true;
            for (int i = 1; i < n; i++) {
                straight &= a[i - 1] / 4 == a[i] / 4 - 1;
            }
            if (straight) {
                return 1;
            }
        }
        return -1;
    }

    static boolean beats(int[] c, int type, int[] p, int previousType) {
        switch (previousType) {
            case 0:
                return type == 0 && c[0] > p[0] || p[0] / 4 == 12 && (type == 4 || type == 5 || type == 6);
            case 2:
                return type == 2 && c[1] > p[1] || p[0] / 4 == 12 && (type == 6 || type == 5);
            case 3:
                return type == 3 && c[2] > p[2];
            case 1:
                return type == 1 && c.length == p.length && c[c.length - 1] > p[p.length - 1];
            case 4:
                return type == 4 && c[5] > p[5] || type == 6 || type == 5;
            case 5:
                return type == 5 && c[7] > p[7];
            case 6:
                return type == 6 && c[3] > p[3] || type == 5;
            default:
                return type != -1;
        }
    }

    static boolean isInstantWin(List<Integer> hand, boolean firstTurn) {
        int[] r = new int[13];
        for (int i = 0; i < 13; i++) {
            r[i] = hand.get(i) / 4;
        }
        if (r[9] == 12 && r[12] == 12 || firstTurn && r[3] == 0) {
            return true;
        }
        int steps = 0, pairs = 0;
        for (int i = 0; i < 12; i++) {
            if (r[i] == r[i + 1] - 1 && r[i + 1] != 12) {
                steps++;
            } else if (r[i] != r[i + 1]) {
                break;
            }
        }
        for (int i = 0; i < 12; i++) {
            if (r[i] == r[i + 1]) {
                pairs++;
                i++;
            }
        }
        int longest = 0, current = 0;
        for (int i = 0; i < 12; i++) {
            if (current == 0 && r[i] == r[i + 1]) {
                current = 1;
            } else if (current % 2 == 1) {
                if (r[i] == r[i + 1] - 1) {
                    current++;
                } else if (r[i] != r[i + 1]) {
                    longest = Math.max(longest, current);
                    current = 0;
                }
            } else if (r[i] == r[i + 1]) {
                current++;
            } else {
                longest = Math.max(longest, current);
                current = 0;
            }
        }
        longest = Math.max(longest, current);
        return steps >= 11 || pairs >= 6 || (longest + 1) / 2 >= 5;
    }

    // ===============================================================
    //  Cờ tướng and Caro. The stand-in plays the other side of a board table.
    //  To the client (read by brbk.game.BoardGameListener; each starts with the room byte and the table byte):
    //    20 code byte (0 a new game, 1 a move refused), int whose turn it is
    //    21 int mover, byte x, byte y, int next turn      22 int winner, byte x, byte y
    //    23 int who ran out of time    24 a draw offered    25 drawn    26 draw refused
    //    27 int who lost (surrendered)
    //    37 (no room/table) per player: byte 0, int id, int gold change, int money change
    //  A move is x, y: Caro the column and row of a 15x15 grid; Cờ tướng the cell a piece leaves
    //  and the cell it goes to (row * 9 + column, row 0 the top; the side that moves first is red
    //  and sits at the bottom). Pieces: 1 general, 2 advisor, 3 elephant, 4 horse, 5 chariot,
    //  6 cannon, 7 soldier; black ones 8 more.
    // ===============================================================

    static final java.util.Map<Client, Board> boards = new java.util.HashMap<>();
    // whether the client began his last game
    static final java.util.Map<Client, Boolean> begunLast = new java.util.HashMap<>();

    static final class Board {
        Client client;
        int room, table, botId, bet, turn, moves, botMoves, idle;
        boolean chess, playerRed, drawOffered;
        int[] cells;
    }

    /**
     * Starts a Cờ tướng (chess) or Caro game for the client against the stand-in's player botId;
     * the one who moves first alternates from game to game.
     */
    static void boardStart(Client client, int room, int table, boolean chess, int botId, int bet) throws IOException {
        Board g = new Board();
        g.client = client;
        g.room = room;
        g.table = table;
        g.chess = chess;
        g.botId = botId;
        g.bet = bet;
        g.playerRed = !begunLast.getOrDefault(client, false);
        begunLast.put(client, g.playerRed);
        g.cells = new int[chess ? 90 : 225];
        if (chess) {
            int[] back = {5, 4, 3, 2, 1, 2, 3, 4, 5};
            for (int c = 0; c < 9; c++) {
                g.cells[c] = back[c] + 8;
                g.cells[81 + c] = back[c];
            }
            for (int c = 0; c < 9; c += 2) {
                g.cells[27 + c] = 15;
                g.cells[54 + c] = 7;
            }
            g.cells[19] = g.cells[25] = 14;
            g.cells[64] = g.cells[70] = 6;
        }
        boards.put(client, g);
        g.turn = g.playerRed ? client.id : botId;
        log("board " + (chess ? "Cờ tướng" : "Caro") + " starts at " + room + "/" + table + ", first " + g.turn);
        new Out(20).b(room).b(table).b(0).i(g.turn).to(client);
        if (!g.playerRed) {
            botMove(g);
        }
    }

    static void boardMove(Client client, DataInputStream in) throws IOException {
        Board g = boards.get(client);
        int room = in.readByte(), table = in.readByte(), x = in.readByte(), y = in.readByte();
        if (g == null || g.room != room || g.table != table) {
            log("board move at no game: " + room + "/" + table);
            return;
        }
        if (g.turn != client.id || !boardLegal(g, x, y, g.playerRed)) {
            log("board move refused: " + x + "," + y);
            new Out(20).b(room).b(table).b(1).i(g.turn).to(client);
            return;
        }
        if (boardPlay(g, client.id, x, y)) {
            botMove(g);
        }
    }

    /**
     * Plays a legal move; says whether the game goes on (a winning move ends it with 37 and 22).
     */
    static boolean boardPlay(Board g, int mover, int x, int y) throws IOException {
        boolean red = mover == g.client.id ? g.playerRed : !g.playerRed;
        boolean wins;
        if (g.chess) {
            wins = g.cells[y] % 8 == 1;
            g.cells[y] = g.cells[x];
            g.cells[x] = 0;
        } else {
            g.cells[y * 15 + x] = red ? 1 : 2;
            wins = fiveInRow(g.cells, x, y);
        }
        g.moves++;
        g.idle = 0;
        log("board " + mover + " plays " + x + "," + y + " cells " + boardText(g));
        if (wins) {
            boardScores(g, mover);
            new Out(22).b(g.room).b(g.table).i(mover).b(x).b(y).to(g.client);
            return false;
        }
        g.turn = mover == g.botId ? g.client.id : g.botId;
        new Out(21).b(g.room).b(g.table).i(mover).b(x).b(y).i(g.turn).to(g.client);
        return true;
    }

    /**
     * The stand-in's move: a general it can take or a five it can make, else any legal move (Caro:
     * next to a mark); now and then it offers a draw.
     */
    static void botMove(Board g) throws IOException {
        boolean red = !g.playerRed;
        List<int[]> legal = new ArrayList<>();
        int[] best = null;
        int size = g.chess ? 90 : 225;
        for (int from = 0; from < size; from++) {
            for (int to = 0; to < (g.chess ? 90 : 1); to++) {
                int x = g.chess ? from : from % 15, y = g.chess ? to : from / 15;
                if (!g.chess && g.moves > 0 && !nearMark(g.cells, x, y)) {
                    continue;
                }
                if (boardLegal(g, x, y, red)) {
                    legal.add(new int[] {x, y});
                    if (g.chess ? g.cells[y] % 8 == 1 : wouldWin(g.cells, x, y, red ? 1 : 2)) {
                        best = new int[] {x, y};
                    }
                }
            }
        }
        if (best == null && legal.isEmpty()) {
            boardScores(g, 0);
            new Out(25).b(g.room).b(g.table).to(g.client);
            return;
        }
        int[] move = best != null ? best : legal.get(random.nextInt(legal.size()));
        if (boardPlay(g, g.botId, move[0], move[1]) && ++g.botMoves % 6 == 3) {
            g.drawOffered = true;
            new Out(24).b(g.room).b(g.table).to(g.client);
        }
    }

    static boolean boardLegal(Board g, int x, int y, boolean red) {
        int[] b = g.cells;
        if (!g.chess) {
            return x >= 0 && x < 15 && y >= 0 && y < 15 && b[y * 15 + x] == 0;
        }
        if (x < 0 || x >= 90 || y < 0 || y >= 90 || x == y || b[x] == 0 || (b[x] > 8) == red
                || (b[y] != 0 && (b[y] > 8) == (b[x] > 8))) {
            return false;
        }
        boolean top = b[x] > 8;
        int fr = x / 9, fc = x % 9, tr = y / 9, tc = y % 9, dr = tr - fr, dc = tc - fc;
        int adr = Math.abs(dr), adc = Math.abs(dc);
        boolean palace = tc >= 3 && tc <= 5 && (top ? tr <= 2 : tr >= 7);
        switch (b[x] % 8) {
            case 1:
                return adr + adc == 1 && palace;
            case 2:
                return adr == 1 && adc == 1 && palace;
            case 3:
                return adr == 2 && adc == 2 && b[(fr + dr / 2) * 9 + fc + dc / 2] == 0 && (top ? tr <= 4 : tr >= 5);
            case 4:
                return adr == 2 && adc == 1 ? b[(fr + dr / 2) * 9 + fc] == 0 : adr == 1 && adc == 2 && b[fr * 9 + fc + dc / 2] == 0;
            case 5:
                return (dr == 0 || dc == 0) && between(b, x, y) == 0;
            case 6:
                return (dr == 0 || dc == 0) && between(b, x, y) == (b[y] == 0 ? 0 : 1);
            default:
                return dc == 0 && dr == (top ? 1 : -1) || dr == 0 && adc == 1 && (top ? fr >= 5 : fr <= 4);
        }
    }

    // the pieces strictly between two cells of one row or column
    static int between(int[] b, int from, int to) {
        int step = from / 9 == to / 9 ? 1 : 9;
        int count = 0;
        for (int i = Math.min(from, to) + step; i < Math.max(from, to); i += step) {
            if (b[i] != 0) {
                count++;
            }
        }
        return count;
    }

    static boolean nearMark(int[] b, int x, int y) {
        for (int i = Math.max(0, x - 1); i <= Math.min(14, x + 1); i++) {
            for (int j = Math.max(0, y - 1); j <= Math.min(14, y + 1); j++) {
                if (b[j * 15 + i] != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean wouldWin(int[] b, int x, int y, int mark) {
        b[y * 15 + x] = mark;
        boolean five = fiveInRow(b, x, y);
        b[y * 15 + x] = 0;
        return five;
    }

    static boolean fiveInRow(int[] b, int x, int y) {
        int mark = b[y * 15 + x];
        int[][] lines = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
        for (int[] d : lines) {
            int count = 1;
            for (int side = -1; side <= 1; side += 2) {
                int i = x + side * d[0], j = y + side * d[1];
                while (i >= 0 && i < 15 && j >= 0 && j < 15 && b[j * 15 + i] == mark) {
                    count++;
                    i += side * d[0];
                    j += side * d[1];
                }
            }
            if (count >= 5) {
                return true;
            }
        }
        return false;
    }

    static String boardText(Board g) {
        StringBuilder text = new StringBuilder();
        for (int cell : g.cells) {
            text.append(g.chess ? ".KABNRCPxkabnrcp".charAt(cell) : ".XO".charAt(cell));
        }
        return text.toString();
    }

    /**
     * Sends the scores (37) of a game that ends, winnerId 0 for a draw: the winner takes the bet
     * in gold from the loser, and 10 money (the client adds the record's last int to money).
     */
    static void boardScores(Board g, int winnerId) throws IOException {
        boards.remove(g.client);
        Out out = new Out(37);
        for (int id : new int[] {g.client.id, g.botId}) {
            int sign = winnerId == 0 ? 0 : id == winnerId ? 1 : -1;
            out.b(0).i(id).i(sign * g.bet).i(sign * 10);
            if (id == g.client.id && g.client.account != null) {
                g.client.account.gold = Math.max(0, g.client.account.gold + sign * g.bet);
                g.client.account.money += sign * 10;
            }
        }
        out.to(g.client);
        log("board ends, winner " + winnerId);
    }

    static void drawOffer(Client client, DataInputStream in) throws IOException {
        Board g = boards.get(client);
        in.readByte();
        in.readByte();
        if (g == null) {
            return;
        }
        // the stand-in takes a draw only once the game has gone on a while
        log("draw offered after " + g.moves + " moves");
        if (g.moves < 10) {
            new Out(26).b(g.room).b(g.table).to(client);
        } else {
            boardScores(g, 0);
            new Out(25).b(g.room).b(g.table).to(client);
        }
    }

    static void drawAnswer(Client client, DataInputStream in) throws IOException {
        Board g = boards.get(client);
        in.readByte();
        in.readByte();
        boolean accept = in.readBoolean();
        if (g == null || !g.drawOffered) {
            return;
        }
        g.drawOffered = false;
        log("draw " + (accept ? "accepted" : "refused"));
        if (accept) {
            boardScores(g, 0);
            new Out(25).b(g.room).b(g.table).to(client);
        }
    }

    /**
     * A surrender at a board table: the game ends, lost (27). Says whether the client had one.
     */
    static boolean boardSurrender(Client client) throws IOException {
        Board g = boards.get(client);
        if (g == null) {
            return false;
        }
        boardScores(g, g.botId);
        new Out(27).b(g.room).b(g.table).i(client.id).to(client);
        return true;
    }

    // once a second: the player who lets two minutes go by at his turn loses (23)
    static void boardTick() throws IOException {
        for (Board g : new ArrayList<>(boards.values())) {
            if (g.turn == g.client.id && ++g.idle >= 120) {
                boardScores(g, g.botId);
                new Out(23).b(g.room).b(g.table).i(g.client.id).to(g.client);
            }
        }
    }

    // ===============================================================
    //  The city room and the chat. The room holds the stand-in's own players, who come,
    //  walk, leave, change name or team, pose, give flowers and chat now and then (cityTick).
    //  To the client (read by brbk.game.RoomListener; a player's items are avatar part indexes):
    //    50 join: byte room, byte result (0), short x, short y, byte n, n x (int id, UTF name,
    //       byte k, k x short item, short x, short y, byte team); the list holds the player too
    //    51 came: int id, UTF name, byte k, k x short item, short x, short y
    //    53 left: int id      54 moved: int id, short x, short y, byte direction (0 down, 1 up,
    //       2 left, 3 right)  55 renamed: int id, UTF name      57 team: int id, byte team
    //    58 gift: int from, int to (-1 the room), short item (-1: UTF text follows), int amount,
    //       byte flag (1 given)
    //    59 pose: int from, int to (-1 none), short pose (-1: UTF text follows)
    //    60 values: byte n, n x byte      -38 bought: short item, int money left
    //    -24 room item: short id (-1 empties the list), int price, byte flag
    //  and to the hub: 108 chat (CHAT_LINE).
    // ===============================================================

    static final int CITY_ROOM = 0;
    static final int FLOWER = 0;
    static final int FLOWER_PRICE = 1000;
    static final String[] BOT_NAMES = { "lan", "minh", "hoa", "tuan", "mai" };
    static final String[] BOT_LINES = { "Chào cả nhà!", "Có ai chơi Tiến lên không?", "Hôm nay trời đẹp quá.",
            "Ai qua nông trại tôi chơi đi.", "Hoa đẹp ghê!" };

    /** Someone in the room: a client, or one of the stand-in's own players. */
    static final class Walker {
        Client client;
        int id, x, y, direction, team;
        String name;
        int[] items = { 0, 1, 2 };
    }

    static final List<Walker> room = new ArrayList<>();
    static final List<Walker> botsAway = new ArrayList<>();

    static {
        for (int i = 0; i < BOT_NAMES.length; i++) {
            Walker bot = new Walker();
            bot.id = 9001 + i;
            bot.name = BOT_NAMES[i];
            bot.x = 60 + random.nextInt(280);
            bot.y = 60 + random.nextInt(280);
            bot.team = i % 3;
            bot.items = new int[] { 0, 1, i % 2 == 0 ? 2 : 3 };
            (i < 3 ? room : botsAway).add(bot);
        }
    }

    static Walker walker(Client client) {
        for (Walker w : room) {
            if (w.client == client) {
                return w;
            }
        }
        return null;
    }

    static void toRoom(Out out, Client except) {
        for (Walker w : room) {
            if (w.client != null && w.client != except) {
                out.to(w.client);
            }
        }
    }

    static Out player(Out out, Walker w, boolean team) throws IOException {
        out.i(w.id).u(w.name).b(w.items.length);
        for (int item : w.items) {
            out.s(item);
        }
        out.s(w.x).s(w.y);
        return team ? out.b(w.team) : out;
    }

    static void cityEnter(Client client) throws IOException {
        Walker me = walker(client);
        if (me == null) {
            me = new Walker();
            me.client = client;
            me.id = client.id;
            me.name = client.name;
            me.x = 200;
            me.y = 200;
            room.add(me);
            toRoom(player(new Out(51), me, false), client);
        }
        log("city: " + client.name + " enters at " + me.x + "," + me.y + " (" + room.size() + " in the room)");
        Out join = new Out(50).b(CITY_ROOM).b(0).s(me.x).s(me.y).b(room.size());
        for (Walker w : room) {
            player(join, w, true);
        }
        join.to(client);
        new Out(-24).s(-1).to(client);
        new Out(-24).s(FLOWER).i(FLOWER_PRICE).b(1).to(client);
        int money = client.account == null ? 0 : client.account.money;
        new Out(60).b(6).b(1 + money / 10000).b(50).b(10).b(30).b(70).b(90).to(client);
    }

    static void cityMove(Client client, int x, int y, int direction) throws IOException {
        Walker me = walker(client);
        if (me == null) {
            return;
        }
        me.x = x;
        me.y = y;
        me.direction = direction;
        log("city: " + client.name + " moves to " + x + "," + y + " facing " + direction);
        toRoom(new Out(54).i(me.id).s(x).s(y).b(direction), client);
    }

    static void chat(Client client, int channel, String text) throws IOException {
        log("chat: " + client.name + ": " + text);
        toRoom(new Out(CHAT_LINE).b(channel).u(client.name).u(text), null);
    }

    static void cityGift(Client client, int target, int item) throws IOException {
        Walker me = walker(client);
        if (me == null) {
            return;
        }
        if (item != FLOWER || client.account == null || client.account.money < FLOWER_PRICE) {
            log("city: " + client.name + " cannot pay the gift");
            new Out(58).i(me.id).i(target).s(-1).u("Bạn không đủ tiền để tặng Hoa rơi.").i(0).b(0).to(client);
            return;
        }
        client.account.money -= FLOWER_PRICE;
        log("city: " + client.name + " gives flowers to " + target + ", money left " + client.account.money);
        toRoom(new Out(58).i(me.id).i(target).s(item).i(FLOWER_PRICE).b(1), null);
        new Out(-38).s(item).i(client.account.money).to(client);
    }

    static void cityPose(Client client, int target, int pose) throws IOException {
        Walker me = walker(client);
        if (me == null) {
            return;
        }
        log("city: " + client.name + " pose " + pose + " to " + target);
        toRoom(new Out(59).i(me.id).i(target).s(pose), null);
    }

    static void cityLeave(Client client) {
        Walker me = walker(client);
        if (me == null) {
            return;
        }
        room.remove(me);
        log("city: " + client.name + " leaves");
        try {
            toRoom(new Out(53).i(me.id), client);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stand-in's own players, once a second.
     */
    static void cityTick() throws IOException {
        boolean anyone = false;
        List<Walker> bots = new ArrayList<>();
        for (Walker w : room) {
            if (w.client == null) {
                bots.add(w);
            } else {
                anyone = true;
            }
        }
        if (!anyone) {
            return;
        }
        for (Walker bot : bots) {
            if (random.nextInt(3) > 0) {
                bot.direction = random.nextInt(4);
                int step = 10 + random.nextInt(20);
                bot.x = Math.max(20, Math.min(380, bot.x + (bot.direction == 2 ? -step : bot.direction == 3 ? step : 0)));
                bot.y = Math.max(40, Math.min(390, bot.y + (bot.direction == 1 ? -step : bot.direction == 0 ? step : 0)));
                toRoom(new Out(54).i(bot.id).s(bot.x).s(bot.y).b(bot.direction), null);
            }
        }
        int roll = random.nextInt(40);
        if (roll == 0 && !bots.isEmpty()) {
            Walker bot = bots.get(random.nextInt(bots.size()));
            room.remove(bot);
            botsAway.add(bot);
            log("city: " + bot.name + " leaves");
            toRoom(new Out(53).i(bot.id), null);
        } else if (roll == 1 && !botsAway.isEmpty()) {
            Walker bot = botsAway.remove(random.nextInt(botsAway.size()));
            room.add(bot);
            log("city: " + bot.name + " comes");
            toRoom(player(new Out(51), bot, false), null);
        } else if (roll == 2 && !bots.isEmpty()) {
            Walker bot = bots.get(random.nextInt(bots.size()));
            bot.name = bot.name.equals(bot.name.toLowerCase()) ? bot.name.toUpperCase() : bot.name.toLowerCase();
            log("city: " + bot.id + " is now called " + bot.name);
            toRoom(new Out(55).i(bot.id).u(bot.name), null);
        } else if (roll == 3 && !bots.isEmpty()) {
            Walker bot = bots.get(random.nextInt(bots.size()));
            bot.team = (bot.team + 1) % 3;
            log("city: " + bot.name + " joins team " + bot.team);
            toRoom(new Out(57).i(bot.id).b(bot.team), null);
        } else if ((roll == 4 || roll == 5 || roll == 6) && !bots.isEmpty()) {
            Walker bot = bots.get(random.nextInt(bots.size()));
            String line = BOT_LINES[random.nextInt(BOT_LINES.length)];
            log("chat: " + bot.name + ": " + line);
            toRoom(new Out(CHAT_LINE).b(0).u(bot.name).u(line), null);
        } else if (roll == 7 && !bots.isEmpty()) {
            Walker bot = bots.get(random.nextInt(bots.size()));
            Walker target = room.get(random.nextInt(room.size()));
            log("city: " + bot.name + " poses to " + target.name);
            toRoom(new Out(59).i(bot.id).i(target.id).s(random.nextInt(4)), null);
        } else if (roll == 8 && !bots.isEmpty()) {
            Walker bot = bots.get(random.nextInt(bots.size()));
            Walker target = room.get(random.nextInt(room.size()));
            log("city: " + bot.name + " gives flowers to " + target.name);
            toRoom(new Out(58).i(bot.id).i(target.id).s(FLOWER).i(FLOWER_PRICE).b(1), null);
        }
    }

    // ===============================================================
    //  The farm and the money. Each account has a farm (its farm account, the
    //  plots with their flowers, the animals with their hunger, the inventory); its main account
    //  is the account's gold. To the client (read by brbk.game.PacketDispatcher):
    //    51 route: byte n, n x (short x, short y), int base x, int base y (the feeding points
    //       stand at base x, base y + each y)
    //    54 tiles: short map, short row, short n, n x byte tile      55 tile infos: short n,
    //       n x (short id, short frame, byte x, byte y, byte width, byte height; height > 0 blocks)
    //    56 catalog: short n, n x (byte kind, UTF name, byte colour, byte colour, short hp, short
    //       mp, short stat, short atk, short def, 8 x short skill); short m, m x (byte type, short
    //       value); n x short second stat; m x short second value; short k, k x (byte type, UTF
    //       title, UTF text, int main price, short farm price, short level, short weight)
    //    60 inventory: byte n, n x (byte type, short count) (types above 100 are tools); byte k,
    //       k x (byte type, short count) seeds; int farm account, byte currency (1: prices are
    //       the farm's), byte scale
    //    61 slots: int selected slot; byte n, n x (byte plot, -1 empty | short item, byte count,
    //       byte level, bool locked, bool equipped, bool ready); byte m, m x (byte kind (50 bee,
    //       51 cow, 52 pig, 53 dog), int id (its index), byte level, byte 0, byte hunger, bool
    //       alive, bool, bool)
    //    62 bought: byte type, byte count, int price, byte 0     63 balances: int main, int farm
    //    64 status: int 0, byte accessory, byte ground     65 result: byte 0, byte code (100
    //       fed, 101 planted + byte plot, 102 bought, 103 sold; 104 not enough money + byte
    //       account, 105 no free plot, 106 nothing to sell)
    //    66 timer: byte 0, short seconds until a flower ripens    69 notice: UTF
    //    70 sold: int 0, int count, byte 3      71 produce: byte type, int 0, byte animal
    //    74 hungry: byte kind, short hunger     75 transferred: int main change, int farm account
    // ===============================================================

    static final int PLOTS = 12;
    static final int RIPEN = 20;
    // produce 1 milk, 2 meat, 3 flowers; seeds 20; tools above 100
    static final int[] SELL_PRICE = { 0, 15, 25, 10 };
    static final Object[][] ENTRIES = {
        { 1, "Sữa", "Sữa bò", 0, 0 },
        { 2, "Thịt", "Thịt heo", 0, 0 },
        { 3, "Hoa", "Hoa đã hái", 0, 0 },
        { 20, "Hạt hoa", "Gieo trên đất trống", 10, 20 },
        { 101, "Phân bón", "Hoa lớn nhanh", 30, 50 },
        { 102, "Thuốc trừ sâu", "Diệt sâu", 40, 60 },
    };

    static final class Farm {
        int coins = 500;
        final int[] plant = new int[PLOTS];
        final int[] level = new int[PLOTS];
        final int[] timer = new int[PLOTS];
        // kind, hunger
        final int[][] animals = { { 50, 0 }, { 50, 0 }, { 50, 0 }, { 51, 40 }, { 51, 60 }, { 52, 50 }, { 53, 0 } };
        final java.util.TreeMap<Integer, Integer> inventory = new java.util.TreeMap<>();
        int seconds;

        Farm() {
            for (int i = 0; i < 5; i++) {
                plant[i] = 20;
                level[i] = i % 3;
                timer[i] = i * 4;
            }
            inventory.put(1, 2);
            inventory.put(20, 3);
            inventory.put(101, 1);
        }
    }

    static final java.util.HashMap<Integer, Farm> farms = new java.util.HashMap<>();
    static final List<Client> onFarm = new ArrayList<>();

    static Farm farm(Client client) {
        return farms.computeIfAbsent(client.id, id -> new Farm());
    }

    static void farmOpen(Client client, int owner) throws IOException {
        Farm farm = farm(client);
        if (!onFarm.contains(client)) {
            onFarm.add(client);
        }
        log("farm open: " + client.name + " (owner " + owner + ")");
        for (int row = 0; row < 9; row++) {
            Out out = new Out(54).s(1).s(row).s(36);
            for (int col = 0; col < 36; col++) {
                int tile = 0;
                if (row == 0 || row == 8) {
                    tile = 3;
                } else if (row >= 3 && row <= 5 && col >= 13 && col <= 28) {
                    tile = 1;
                } else if (row >= 6 && col >= 12 && col <= 14) {
                    tile = 2;
                }
                out.b(tile);
            }
            out.to(client);
        }
        new Out(55).s(4).s(0).s(0).b(0).b(0).b(0).b(0).s(1).s(1).b(0).b(0).b(0).b(0)
                .s(2).s(2).b(0).b(0).b(0).b(0).s(3).s(0).b(0).b(10).b(24).b(4).to(client);
        Out catalog = new Out(56).s(4);
        String[] names = { "Ong", "Bò", "Heo", "Chó" };
        for (int i = 0; i < 4; i++) {
            catalog.b(50 + i).u(names[i]).b(i).b(i + 1).s(10).s(0).s(1).s(1).s(1);
            for (int k = 0; k < 8; k++) {
                catalog.s(0);
            }
        }
        catalog.s(SELL_PRICE.length - 1);
        for (int type = 1; type < SELL_PRICE.length; type++) {
            catalog.b(type).s(0);
        }
        for (int i = 0; i < 4; i++) {
            catalog.s(2);
        }
        for (int type = 1; type < SELL_PRICE.length; type++) {
            catalog.s(SELL_PRICE[type]);
        }
        catalog.s(ENTRIES.length);
        for (Object[] entry : ENTRIES) {
            catalog.b((Integer) entry[0]).u((String) entry[1]).u((String) entry[2]).i((Integer) entry[3])
                    .s((Integer) entry[4]).s(1).s(1);
        }
        catalog.to(client);
        new Out(51).b(3).s(0).s(148).s(0).s(184).s(0).s(116).i(280).i(0).to(client);
        new Out(64).i(0).b(0).b(0).to(client);
        sendInventory(client, farm);
        sendSlots(client, farm);
        sendTimer(client, farm);
        new Out(69).u("Chào mừng đến nông trại!").to(client);
    }

    static void sendInventory(Client client, Farm farm) throws IOException {
        List<int[]> items = new ArrayList<>();
        List<int[]> seeds = new ArrayList<>();
        for (java.util.Map.Entry<Integer, Integer> entry : farm.inventory.entrySet()) {
            if (entry.getValue() > 0) {
                (entry.getKey() == 20 ? seeds : items).add(new int[] { entry.getKey(), entry.getValue() });
            }
        }
        Out out = new Out(60).b(items.size());
        for (int[] item : items) {
            out.b(item[0]).s(item[1]);
        }
        out.b(seeds.size());
        for (int[] item : seeds) {
            out.b(item[0]).s(item[1]);
        }
        out.i(farm.coins).b(1).b(1).to(client);
    }

    static void sendSlots(Client client, Farm farm) throws IOException {
        Out out = new Out(61).i(0).b(PLOTS);
        for (int i = 0; i < PLOTS; i++) {
            if (farm.plant[i] == 0) {
                out.b(-1);
            } else {
                out.b(i).s(farm.plant[i]).b(1).b(farm.level[i]).z(false).z(false).z(farm.timer[i] == 0);
            }
        }
        out.b(farm.animals.length);
        for (int i = 0; i < farm.animals.length; i++) {
            out.b(farm.animals[i][0]).i(i).b(1).b(0).b(farm.animals[i][1]).z(true).z(false).z(false);
        }
        out.to(client);
    }

    static void sendTimer(Client client, Farm farm) throws IOException {
        int next = Integer.MAX_VALUE;
        for (int i = 0; i < PLOTS; i++) {
            if (farm.plant[i] != 0 && farm.timer[i] > 0) {
                next = Math.min(next, farm.timer[i]);
            }
        }
        if (next != Integer.MAX_VALUE) {
            new Out(66).b(0).s(next).to(client);
        }
    }

    static void farmBuy(Client client, int shop, int index) throws IOException {
        Farm farm = farm(client);
        Object[] entry = ENTRIES[index];
        int price = (Integer) entry[4];
        if (price <= 0 || farm.coins < price) {
            new Out(65).b(0).b(104).b(1).to(client);
            return;
        }
        farm.coins -= price;
        farm.inventory.merge((Integer) entry[0], 1, Integer::sum);
        log("farm buy: " + client.name + " " + entry[1] + " for " + price + ", farm account " + farm.coins);
        new Out(62).b((Integer) entry[0]).b(1).i(price).b(0).to(client);
        sendInventory(client, farm);
        new Out(65).b(0).b(102).to(client);
    }

    static void farmSellAll(Client client) throws IOException {
        Farm farm = farm(client);
        int count = 0;
        int value = 0;
        for (int type = 1; type < SELL_PRICE.length; type++) {
            int n = farm.inventory.getOrDefault(type, 0);
            count += n;
            value += n * SELL_PRICE[type];
            farm.inventory.remove(type);
        }
        if (count == 0) {
            new Out(65).b(0).b(106).to(client);
            return;
        }
        farm.coins += value;
        log("farm sell all: " + client.name + " " + count + " for " + value + ", farm account " + farm.coins);
        new Out(70).i(0).i(count).b(3).to(client);
        sendInventory(client, farm);
        new Out(65).b(0).b(103).to(client);
    }

    static void farmFeed(Client client, int set, int stage) throws IOException {
        Farm farm = farm(client);
        int kind = 50 + set;
        int hungriest = -1;
        for (int i = 0; i < farm.animals.length; i++) {
            if (farm.animals[i][0] == kind && (hungriest < 0 || farm.animals[i][1] > farm.animals[hungriest][1])) {
                hungriest = i;
            }
        }
        if (hungriest < 0) {
            return;
        }
        farm.animals[hungriest][1] = 0;
        farm.inventory.merge(set, 1, Integer::sum);
        log("farm feed: " + client.name + " animal " + hungriest + " (kind " + kind + ", map " + stage + ")");
        sendSlots(client, farm);
        new Out(71).b(set).i(0).b(hungriest).to(client);
        new Out(65).b(0).b(100).to(client);
    }

    static void farmPlant(Client client, int power, int owner) throws IOException {
        Farm farm = farm(client);
        int plot = -1;
        for (int i = 0; i < PLOTS && plot < 0; i++) {
            if (farm.plant[i] != 0 && farm.timer[i] == 0) {
                // a ripe flower is picked, and a new one planted in its place
                farm.inventory.merge(3, 1, Integer::sum);
                plot = i;
            }
        }
        for (int i = 0; i < PLOTS && plot < 0; i++) {
            if (farm.plant[i] == 0) {
                plot = i;
            }
        }
        if (plot < 0) {
            new Out(65).b(0).b(105).to(client);
            return;
        }
        farm.plant[plot] = 20;
        farm.level[plot] = Math.max(0, Math.min(3, power / 50));
        farm.timer[plot] = RIPEN;
        log("farm plant: " + client.name + " plot " + plot + " power " + power + " by " + owner);
        sendSlots(client, farm);
        sendTimer(client, farm);
        new Out(65).b(0).b(101).b(plot).to(client);
    }

    static void moneyBalance(Client client) throws IOException {
        new Out(63).i(client.account == null ? 0 : client.account.gold).i(farm(client).coins).to(client);
    }

    /**
     * Moves money between the main account (gold) and the farm account: direction 0 main to
     * farm, 1 farm to main.
     */
    static void moneyTransfer(Client client, int direction, int amount) throws IOException {
        Farm farm = farm(client);
        Account account = client.account;
        int from = direction == 0 ? account.gold : farm.coins;
        if (amount <= 0 || from < amount) {
            new Out(65).b(0).b(104).b(direction).to(client);
            return;
        }
        int change = direction == 0 ? -amount : amount;
        account.gold += change;
        farm.coins -= change;
        log("transfer: " + client.name + " " + amount + (direction == 0 ? " main to farm" : " farm to main")
                + ", main " + account.gold + ", farm " + farm.coins);
        new Out(75).i(change).i(farm.coins).to(client);
    }

    static void farmTick() throws IOException {
        for (Client client : new ArrayList<>(onFarm)) {
            Farm farm = farm(client);
            farm.seconds++;
            boolean changed = false;
            for (int i = 0; i < PLOTS; i++) {
                if (farm.plant[i] != 0 && farm.timer[i] > 0 && --farm.timer[i] == 0) {
                    changed = true;
                }
            }
            if (farm.seconds % 5 == 0) {
                for (int[] animal : farm.animals) {
                    if (animal[0] == 51 || animal[0] == 52) {
                        animal[1] = Math.min(100, animal[1] + 5);
                        if (animal[1] == 80) {
                            new Out(74).b(animal[0]).s(animal[1]).to(client);
                        }
                    }
                }
                changed = true;
            }
            if (changed) {
                sendSlots(client, farm);
                sendTimer(client, farm);
            }
        }
    }

    /**
     * A packet under construction: write its payload, then send it to one client or many.
     */
    static final class Out {
        final int type;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream data = new DataOutputStream(bytes);

        Out(int type) {
            this.type = type;
        }

        Out b(int v) throws IOException { data.writeByte(v); return this; }
        Out s(int v) throws IOException { data.writeShort(v); return this; }
        Out i(int v) throws IOException { data.writeInt(v); return this; }
        Out z(boolean v) throws IOException { data.writeBoolean(v); return this; }
        Out u(String v) throws IOException { data.writeUTF(v); return this; }
        Out raw(byte[] v) throws IOException { data.write(v); return this; }

        void to(Client client) {
            client.send(type, bytes.toByteArray());
        }
    }

    /**
     * One connected client: its reader loop, and what the server knows of it.
     */
    static final class Client {
        final Socket socket;
        final DataOutputStream out;
        String name = "?";
        int id;
        // the account this client logged in with, null before login
        Account account;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int type = in.readByte();
                    byte[] payload = new byte[in.readInt()];
                    in.readFully(payload);
                    synchronized (GameServer.class) {
                        handle(this, type, new DataInputStream(new java.io.ByteArrayInputStream(payload)));
                    }
                }
            } catch (IOException e) {
                log("closed: " + name);
            } finally {
                synchronized (GameServer.class) {
                    clients.remove(this);
                    disconnected(this);
                }
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
        }

        synchronized void send(int type, byte[] payload) {
            try {
                out.writeByte(type);
                out.writeInt(payload.length);
                out.write(payload);
                out.flush();
            } catch (IOException e) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
