#!/usr/bin/env python3
# A small stand-in for the app's backend, for local runs and tests.
#
# Serves every endpoint of the app's ApiService (src/main/java/com/example/matkaapp/data/api)
# under /api/ (form POSTs in, JSON objects out, every scalar a string, HTTP 200), keeping users,
# bids and wallet transactions in memory; markets, rates, config, sliders, offers and a
# few past results come from seed.json beside this file.
# Admin stand-ins (form or JSON POSTs), for what the real admin panel would do:
#   /admin/approve_deposit  id=<transaction id>, or mobile=<mobile> (all that user's pending deposits)
#   /admin/declare_result   game_name, date (yyyy-MM-dd, default today), and open_pana and/or
#                           close_pana (regular market) or left_digit and/or right_digit (Disawar)
#   /admin/set_market       name, and any of open_time, close_time ("h:mm AM"), game_status ("1"/"0")
# /images/<name> answers with a plain one-colour picture, for the seeded slider images.
# Usage: python3 stubs/backend.py [--port 18765] [--host 127.0.0.1]   (loopback only; --port 0 = any)
import argparse
import ipaddress
import itertools
import json
import re
import socket
import struct
import sys
import threading
import zlib
from datetime import date, datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, urlsplit

SEED = json.loads(Path(__file__).with_name("seed.json").read_text(encoding="utf-8"))
CONFIG = {k: str(v) for k, v in SEED["config"].items()}
RATES = {"0": SEED["game_rates"], "1": SEED["disawar_rates"]}  # keyed by the disawar flag
IDS = itertools.count(1)
MARKETS = {flag: [dict(m, id=next(IDS)) for m in SEED[key]]
           for flag, key in (("0", "markets"), ("1", "disawar_markets"))}
RESULTS = {}  # (disawar flag, market name casefolded, "yyyy-MM-dd") -> {"name", "open_pana", ...}
USERS, BIDS, TXNS = {}, [], []
LOCK = threading.Lock()
ROUTES = {}

TIME_RE = re.compile(r"(0?[1-9]|1[0-2]):([0-5][0-9]) ([AP]M)")
NUMBER_KEYS = ("open_digit", "close_digit", "open_pana", "close_pana", "left_digit", "right_digit")
PANAS = ("Single Pana", "Double Pana", "Triple Pana")
SANGAMS = {"Half Sangam A": ("open_pana", "close_digit"), "Half Sangam B": ("open_digit", "close_pana"),
           "Full Sangam": ("open_pana", "close_pana")}
RATE_OF = {"Half Sangam A": "Half Sangam", "Half Sangam B": "Half Sangam", "Red Bracket": "Jodi"}
BANK = ("bank_name", "bank_account", "bank_ifsc", "bank_holder")

def route(path):
    return lambda fn: ROUTES.setdefault(path, fn)

def ok(msg="", **kw):
    return {"success": "1", "msg": msg, **kw}

def no(msg):
    return {"success": "0", "msg": msg}

def money(x):
    x = round(float(x), 2)
    return str(int(x)) if x == int(x) else f"{x:.2f}".rstrip("0")

def clock(t):
    return f"{t.hour % 12 or 12}:{t.minute:02d} {'AM' if t.hour < 12 else 'PM'}"

def minutes(text):
    m = TIME_RE.fullmatch(text.strip())
    return (int(m[1]) % 12 + (12 if m[3] == "PM" else 0)) * 60 + int(m[2])

def pana_digit(pana):
    return str(sum(map(int, pana)) % 10)

def parse_day(text):
    try:
        return datetime.strptime(text.strip(), "%Y-%m-%d").date()
    except ValueError:
        return None

def user(p):
    return USERS.get(p.get("mobile", "").strip())

def find_market(flag, name):
    return next((m for m in MARKETS[flag] if m["name"].casefold() == name.strip().casefold()), None)

def txn(u, kind, amount, status, remark):
    TXNS.append(dict(id=next(IDS), mobile=u["mobile"], type=kind, amount=amount, status=status,
                     remark=remark, at=datetime.now()))

def market_row(flag, m, now):
    res = RESULTS.get((flag, m["name"].casefold(), now.date().isoformat()), {})
    close, cur = minutes(m["close_time"]) * 60, now.hour * 3600 + now.minute * 60 + now.second
    live = m["game_status"] == "1" and cur < close
    left = max(0, close - cur)
    if flag == "1":
        numbers = ("***", res.get("left_digit", "*"), res.get("right_digit", "*"), "***")
    else:
        numbers = tuple(res.get(k, d) for k, d in (("open_pana", "***"), ("open_digit", "*"),
                                                   ("close_digit", "*"), ("close_pana", "***")))
    return dict(zip(("open_pana", "open_digit", "close_digit", "close_pana"), numbers),
                id=m["id"], games_name=m["name"], open_time=m["open_time"], close_time=m["close_time"],
                market_status="1" if live else "0", live_status="Open" if live else "Closed",
                game_status=m["game_status"], countdown=f"{left // 3600:02d}:{left % 3600 // 60:02d}:{left % 60:02d}",
                server_time=now.strftime("%Y-%m-%d %H:%M:%S"))

def bid_numbers(b):
    """The bid's own numbers split from its digit by game type and session; unused ones are "NA"."""
    n, t, d = {}, b["game_type"], b["digit"]
    side = "close" if b["session"] == "CLOSE" else "open"
    if b["disawar"]:
        if t in ("Left Digit", "Right Digit"):
            n[t.split()[0].lower() + "_digit"] = d
        elif t == "Jodi":
            n["left_digit"], n["right_digit"] = d[:1], d[1:2]
    elif t == "Single Digit":
        n[side + "_digit"] = d
    elif t in ("Jodi", "Red Bracket"):
        n["open_digit"], n["close_digit"] = d[:1], d[1:2]
    elif t in PANAS:
        n[side + "_pana"] = d
    elif t in SANGAMS:
        first, _, second = d.partition("-")
        n.update(zip(SANGAMS[t], (first, second)))
    return {k: n.get(k, "NA") for k in NUMBER_KEYS}

def judge(b, res):
    """True win, False loss, None while a number the bid needs is still undeclared."""
    want = {k: v for k, v in bid_numbers(b).items() if v != "NA"}
    # A bid of an unknown type matches nothing; it is lost once both sides are declared.
    needed = want or (("left_digit", "right_digit") if b["disawar"] else ("open_pana", "close_pana"))
    if any(k not in res for k in needed):
        return None
    return bool(want) and all(res[k] == v for k, v in want.items())

def payout(b):
    name = b["game_type"] if b["disawar"] else RATE_OF.get(b["game_type"], b["game_type"])
    r = next((r for r in RATES["1" if b["disawar"] else "0"] if r["game_name"] == name), None)
    return round(b["points"] * float(r["win_amount"]) / float(r["bet_amount"]), 2) if r else 0.0

def date_range(p):
    return parse_day(p.get("from_date", "")), parse_day(p.get("to_date", ""))


# ---------------------------------------------------------------- app endpoints (/api/)

@route("/api/login")
def login(p):
    u = user(p)
    if not u:
        return no("User not found")
    if p.get("password", "") != u["password"]:
        return no("Invalid password")
    u["fcm_token"] = p.get("fcm_token", "")
    return ok("Login successful", name=u["name"], mobile=u["mobile"])

@route("/api/register")
def register(p):
    name, mobile, password = p.get("name", "").strip(), p.get("mobile", "").strip(), p.get("password", "")
    if not name:
        return no("Please enter your name")
    if not re.fullmatch("[0-9]{10}", mobile):
        return no("Please enter a valid 10 digit mobile number")
    if not password:
        return no("Please enter a password")
    if mobile in USERS:
        return no("Mobile number already registered")
    USERS[mobile] = dict(name=name, mobile=mobile, password=password, fcm_token=p.get("fcm_token", ""),
                         wallet=float(CONFIG.get("start_wallet") or 0), **dict.fromkeys(BANK, ""))
    return ok("Registration successful", name=name, mobile=mobile)

@route("/api/games")
def games(p, flag="0"):
    now = datetime.now()
    return ok(alert_message=CONFIG.get("alert_message", ""), data=[market_row(flag, m, now) for m in MARKETS[flag]])

@route("/api/disawar_games")
def disawar_games(p):
    return games(p, "1")

@route("/api/sliders")
def sliders(p):
    # Seeded image paths are served by this stub itself (see Handler.image), so nothing leaves loopback.
    return ok(data=[dict(s, image=f"http://{p['_host']}{s['image']}") for s in SEED["sliders"]])

@route("/api/offers")
def offers(p):
    return ok(data=SEED["offers"]) if SEED["offers"] else no("No offers found")

@route("/api/place_bids")
def place_bids(p):
    u = user(p)
    if not u:
        return no("User not found")
    try:
        bids = json.loads(p.get("bids") or "null")
    except ValueError:
        bids = None
    if not isinstance(bids, list) or not bids or not all(
            isinstance(b, dict) and re.fullmatch("[0-9]+", str(b.get("points", ""))) and int(b["points"]) > 0
            for b in bids):
        return no("Invalid bid data")
    total = sum(int(b["points"]) for b in bids)
    if total > u["wallet"]:
        return no("Insufficient wallet balance")
    now, game = datetime.now(), p.get("game_name", "")
    for b in bids:
        BIDS.append(dict(id=next(IDS), mobile=u["mobile"], game_name=game, disawar=p.get("disawar") == "1",
                         game_type=str(b.get("game_type", "")), session=str(b.get("session", "")),
                         digit=str(b.get("digit", "")), points=int(b["points"]), status="pending",
                         win_amount=0.0, at=now))
    u["wallet"] -= total
    txn(u, "bid", total, "success", f"Bid placed: {game}")
    return ok("Bids placed successfully", wallet=money(u["wallet"]))

@route("/api/wallet")
def wallet(p):
    u = user(p)
    if not u:
        return no("User not found")
    return ok(wallet=money(u["wallet"]), **{k: v for k, v in CONFIG.items() if k != "start_wallet"})

@route("/api/add_funds")
def add_funds(p):
    u = user(p)
    if not u:
        return no("User not found")
    lo, hi, amount = float(CONFIG["min_deposite"]), float(CONFIG["max_deposite"]), p.get("amount", "").strip()
    if not re.fullmatch(r"[0-9]+(\.[0-9]+)?", amount) or not lo <= float(amount) <= hi:
        return no(f"Amount must be between {money(lo)} and {money(hi)}")
    txn(u, "deposit", round(float(amount), 2), "pending", f"Deposit request ({p.get('method', '')})")
    return ok("Deposit request submitted")

@route("/api/withdraw")
def withdraw(p):
    u = user(p)
    if not u:
        return no("User not found")
    lo, hi, amount = int(CONFIG["min_withdraw"]), int(CONFIG["max_withdraw"]), p.get("amount", "").strip()
    if not re.fullmatch("[0-9]+", amount) or int(amount) < lo:
        return no(f"Minimum withdrawal is {lo}")
    if int(amount) > hi:
        return no(f"Maximum withdrawal is {hi}")
    if int(amount) > u["wallet"]:
        return no("Insufficient wallet balance")
    u["wallet"] -= int(amount)
    txn(u, "withdraw", int(amount), "pending", p.get("remark", ""))
    return ok("Withdrawal request submitted", wallet=money(u["wallet"]))

@route("/api/update_bank")
def update_bank(p):
    u = user(p)
    if not u:
        return no("User not found")
    values = {k: p.get(k, "").strip() for k in BANK}
    if not all(values.values()):
        return no("Please fill all bank details")
    u.update(values)
    return ok("Bank details updated")

@route("/api/profile")
def profile(p):
    u = user(p)
    if not u:
        return no("User not found")
    return ok(data=dict(name=u["name"], mobile=u["mobile"], wallet=money(u["wallet"]), **{k: u[k] for k in BANK}))

@route("/api/change_password")
def change_password(p):
    u = user(p)
    if not u:
        return no("User not found")
    if not p.get("new_password", ""):
        return no("Enter new password")
    u["password"] = p["new_password"]
    return ok("Password changed successfully")

@route("/api/bid_history")
def bid_history(p):
    u, (start, end) = user(p), date_range(p)
    if not u:
        return no("User not found")
    if not start or not end:
        return no("Invalid date range")
    rows = sorted((b for b in BIDS if b["mobile"] == u["mobile"] and b["disawar"] == (p.get("disawar") == "1")
                   and start <= b["at"].date() <= end and (p.get("winning") != "1" or b["status"] == "win")),
                  key=lambda b: (b["at"], b["id"]), reverse=True)
    return ok(data=[dict(id=b["id"], game_name=b["game_name"], game_type=b["game_type"], session=b["session"],
                         amount=b["points"], win_amount=money(b["win_amount"]), status=b["status"],
                         **bid_numbers(b), date=b["at"].strftime("%d-%m-%Y")) for b in rows])

@route("/api/wallet_history")
def wallet_history(p):
    u, (start, end), kind = user(p), date_range(p), p.get("type", "passbook")
    if not u:
        return no("User not found")
    if not start or not end:
        return no("Invalid date range")
    rows = sorted((t for t in TXNS if t["mobile"] == u["mobile"] and start <= t["at"].date() <= end
                   and kind in ("passbook", t["type"])), key=lambda t: (t["at"], t["id"]), reverse=True)
    return ok(data=[dict(id=t["id"], type=t["type"], amount=money(t["amount"]), status=t["status"], remark=t["remark"],
                         date=t["at"].strftime("%d-%m-%Y"), time=clock(t["at"])) for t in rows])

@route("/api/game_rates")
def game_rates(p):
    return ok(data=RATES["1" if p.get("disawar") == "1" else "0"])

@route("/api/game_chart")
def game_chart(p):
    name = p.get("game_name", "").strip().casefold()

    def side(r, s):
        return f"{r[s + '_pana']}-{r[s + '_digit']}" if s + "_pana" in r else "-"
    return ok(result=[dict(result_date=d, open_number=side(r, "open"), close_number=side(r, "close"))
                      for (flag, n, d), r in sorted(RESULTS.items()) if flag == "0" and n == name])

@route("/api/disawar_chart")
def disawar_chart(p):
    rows = []
    for (flag, _, d), r in sorted(RESULTS.items()):
        if flag == "1":
            left, right = r.get("left_digit", "*"), r.get("right_digit", "*")
            rows.append(dict(game_name=r["name"], result_date=d, left_digit=left, jodi=left + right, right_digit=right))
    return ok(result=rows)


# ---------------------------------------------------------------- admin stand-ins (/admin/)

@route("/admin/approve_deposit")
def approve_deposit(p):
    tid, mobile = p.get("id", "").strip(), p.get("mobile", "").strip()
    todo = [t for t in TXNS if t["type"] == "deposit" and t["status"] == "pending"
            and (str(t["id"]) == tid if tid else bool(mobile) and t["mobile"] == mobile)]
    if not todo:
        return no("No pending deposit found")
    for t in todo:
        t["status"] = "success"
        USERS[t["mobile"]]["wallet"] += t["amount"]
    return ok("Deposit approved", approved=len(todo), wallet=money(USERS[todo[0]["mobile"]]["wallet"]))

def declare(flag, name, day, new):
    """Records the declared numbers and settles that market's pending bids of that day."""
    m = find_market(flag, name)
    if not m:
        return no("Market not found")
    res = RESULTS.setdefault((flag, m["name"].casefold(), day), {"name": m["name"]})
    res.update(new)
    won = lost = 0
    for b in BIDS:
        if (b["status"] != "pending" or b["disawar"] != (flag == "1") or b["at"].date().isoformat() != day
                or b["game_name"].strip().casefold() != m["name"].casefold()):
            continue
        verdict = judge(b, res)
        if verdict:
            b["status"], b["win_amount"] = "win", payout(b)
            u = USERS[b["mobile"]]
            u["wallet"] += b["win_amount"]
            txn(u, "win", b["win_amount"], "success", f"Win: {b['game_name']} {b['game_type']} {b['digit']}")
            won += 1
        elif verdict is False:
            b["status"] = "loss"
            lost += 1
    return ok("Result declared", won=won, lost=lost)

@route("/admin/declare_result")
def declare_result(p):
    day = parse_day(p.get("date") or date.today().isoformat())
    if not day:
        return no("Invalid date")
    disawar = bool(p.get("left_digit", "").strip() or p.get("right_digit", "").strip())
    fields = ("left_digit", "right_digit") if disawar else ("open_pana", "close_pana")
    new = {}
    for k in fields:
        v = p.get(k, "").strip()
        if v and not re.fullmatch("[0-9]" if disawar else "[0-9]{3}", v):
            return no(f"Invalid {k}")
        if v:
            new[k] = v
            if not disawar:
                new[k.replace("pana", "digit")] = pana_digit(v)
    if not new:
        return no("Nothing to declare")
    return declare("1" if disawar else "0", p.get("game_name", ""), day.isoformat(), new)

@route("/admin/set_market")
def set_market(p):
    name = p.get("name", "")
    flag = "0" if find_market("0", name) else "1"
    m = find_market(flag, name)
    if not m:
        return no("Market not found")
    new = {k: p.get(k, "").strip() for k in ("open_time", "close_time", "game_status") if p.get(k, "").strip()}
    if any(not TIME_RE.fullmatch(new[k]) for k in ("open_time", "close_time") if k in new):
        return no("Times must look like 10:30 AM")
    if new.get("game_status", "1") not in ("0", "1"):
        return no("game_status must be 1 or 0")
    m.update(new)
    return ok("Market updated", market=market_row(flag, m, datetime.now()))


# ---------------------------------------------------------------- HTTP plumbing

def strings(v):
    """Every scalar of a response as a JSON string."""
    if isinstance(v, dict):
        return {k: strings(x) for k, x in v.items()}
    if isinstance(v, list):
        return [strings(x) for x in v]
    return "" if v is None else str(v)

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def do_POST(self):
        url = urlsplit(self.path)
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length).decode("utf-8", "replace") if length else ""
        fn = ROUTES.get(url.path)
        try:
            p = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
            if "json" in (self.headers.get("Content-Type") or ""):
                p.update({k: "" if v is None else str(v) for k, v in json.loads(raw or "{}").items()})
            else:
                p.update({k: v[0] for k, v in parse_qs(raw, keep_blank_values=True).items()})
        except (ValueError, AttributeError):
            return self.send(400, no("Bad request"))
        if url.path.startswith("/images/"):
            return self.image(url.path)
        if not fn:
            return self.send(404, no("Not found"))
        p["_host"] = self.headers.get("Host", "")
        try:
            with LOCK:
                body = fn(p)
        except Exception as e:  # a bug in this stub: make it visible
            return self.send(500, no(f"Server error: {e!r}"))
        self.send(200, body)

    do_GET = do_POST

    def image(self, path):
        """A plain placeholder picture (one solid colour, from the name) for a seeded image path."""
        w, h = 320, 120
        rgb = bytes(zlib.crc32(path.encode()).to_bytes(4, "big")[:3])
        raw = zlib.compress((b"\0" + rgb * w) * h)
        chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
        data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0)) \
            + chunk(b"IDAT", raw) + chunk(b"IEND", b"")
        self.send_response(200)
        self.send_header("Content-Type", "image/png")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def send(self, status, body):
        data = json.dumps(strings(body), ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass

def main():
    ap = argparse.ArgumentParser(description="Stand-in backend for the app (loopback only).")
    ap.add_argument("--port", type=int, default=18765)
    ap.add_argument("--host", default="127.0.0.1")
    args = ap.parse_args()
    try:
        loopback = ipaddress.ip_address(args.host).is_loopback
    except ValueError:
        loopback = args.host == "localhost"
    if not loopback:
        sys.exit("backend.py listens on loopback addresses only")
    today = date.today()
    for r in SEED.get("results", []):
        fields = {k: v for k, v in r.items() if k in NUMBER_KEYS}
        fields.update({k.replace("pana", "digit"): pana_digit(v) for k, v in fields.items() if k.endswith("pana")})
        flag = "1" if "left_digit" in fields else "0"
        m = find_market(flag, r["game_name"])
        RESULTS[(flag, m["name"].casefold(), (today - timedelta(days=r["days_ago"])).isoformat())] = dict(fields, name=m["name"])
    if ":" in args.host:
        ThreadingHTTPServer.address_family = socket.AF_INET6
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    host = f"[{args.host}]" if ":" in args.host else args.host
    print(f"backend listening on http://{host}:{server.server_address[1]}/api/", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()

if __name__ == "__main__":
    main()
