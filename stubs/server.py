# Stand-in for the app's backend, its radio streams (ICY), the artwork search and the files
# they point to; listens on 127.0.0.1 only. Python 3 standard library only.
# Usage: python3 stubs/server.py [--port 8765] [--data stubs/data] [--period 20]
import argparse
import json
import os
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

METAINT = 8192
BYTES_PER_SEC = 8000  # stream.mp3 is 64 kbit/s; pace near real time after a short burst
BURST = 4 * METAINT
TYPES = {".png": "image/png", ".mp4": "video/mp4", ".html": "text/html; charset=utf-8",
         ".mp3": "audio/mpeg", ".json": "application/json"}
START = time.time()
ARGS = None


def load(name):
    """Read a JSON data file, replacing {base} with this server's address."""
    with open(os.path.join(ARGS.data, name), encoding="utf-8") as f:
        text = f.read()
    return json.loads(text.replace("{base}", "http://127.0.0.1:%d" % ARGS.port))


def current_title(titles):
    if not titles:
        return ""
    return titles[int((time.time() - START) // ARGS.period) % len(titles)]


def meta_block(title):
    """One ICY metadata block: length byte L, then L*16 bytes, the text ending in at least one zero byte
    as streaming servers send it."""
    text = ("StreamTitle='%s';" % title.replace("'", "\u2019")).encode("utf-8")[:255 * 16 - 1]
    blocks = (len(text) + 16) // 16
    return bytes([blocks]) + text.ljust(blocks * 16, b"\0")


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.0"

    def log_message(self, *args):
        pass

    def send_body(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def send_json(self, obj):
        self.send_body(200, json.dumps(obj).encode("utf-8"), "application/json; charset=utf-8")

    def not_found(self):
        self.send_body(404, b"not found\n", "text/plain")

    def do_HEAD(self):
        self.do_GET()

    def do_GET(self):
        url = urlparse(self.path)
        path = url.path
        try:
            if path == "/api/radios/get/list":
                self.send_json(load("radios.json"))
            elif path == "/api/social/get/list":
                self.send_json(load("social.json"))
            elif path == "/api/configuration/get":
                self.send_json(load("configuration.json"))
            elif path == "/api/ads/getActive":
                ad = next((a for a in load("ads.json") if a.get("active")), None)
                if ad is None:
                    self.send_response(204)
                    self.end_headers()
                else:
                    self.send_json(ad)
            elif path == "/search":
                self.search(parse_qs(url.query).get("term", [""])[0])
            elif path.startswith("/files/"):
                self.send_file(path[len("/files/"):])
            elif path.startswith("/stream/"):
                self.stream(path[len("/stream/"):])
            else:
                self.not_found()
        except (BrokenPipeError, ConnectionResetError, ConnectionAbortedError):
            pass

    def search(self, term):
        term = term.strip().lower()
        results = []
        if term:
            for e in load("catalogue.json"):
                fields = [e.get("artistName", "").lower(), e.get("trackName", "").lower()]
                if any(f and (f in term or term in f) for f in fields):
                    results.append(e)
        self.send_json({"resultCount": len(results), "results": results})

    def send_file(self, name):
        full = os.path.join(ARGS.data, "files", os.path.basename(name))
        if not name or "/" in name or not os.path.isfile(full):
            return self.not_found()
        with open(full, "rb") as f:
            body = f.read()
        ctype = TYPES.get(os.path.splitext(full)[1].lower(), "application/octet-stream")
        self.send_body(200, body, ctype)

    def stream(self, radio_id):
        radio = next((r for r in load("radios.json") if str(r.get("id")) == radio_id), None)
        if radio is None:
            return self.not_found()
        with open(os.path.join(ARGS.data, "stream.mp3"), "rb") as f:
            audio = f.read()
        icy = self.headers.get("Icy-MetaData", "").strip() == "1"
        self.send_response(200)
        self.send_header("Content-Type", "audio/mpeg")
        self.send_header("Cache-Control", "no-cache")
        self.send_header("icy-name", radio.get("name", ""))
        if icy:
            self.send_header("icy-metaint", str(METAINT))
        self.end_headers()
        if self.command == "HEAD":
            return
        titles = radio.get("titles") or []
        pos = sent = 0
        t0 = time.time()
        while True:
            chunk = bytearray()
            while len(chunk) < METAINT:  # one metaint's worth of looped audio
                take = audio[pos:pos + METAINT - len(chunk)]
                chunk += take
                pos = (pos + len(take)) % len(audio)
            if icy:
                chunk += meta_block(current_title(titles))
            self.wfile.write(chunk)
            self.wfile.flush()
            sent += METAINT
            ahead = (sent - BURST) / BYTES_PER_SEC - (time.time() - t0)
            time.sleep(max(ahead, 0.05))


def main():
    global ARGS
    here = os.path.dirname(os.path.abspath(__file__))
    p = argparse.ArgumentParser(description="Stand-in backend for the radio app.")
    p.add_argument("--port", type=int, default=8765)
    p.add_argument("--data", default=os.path.join(here, "data"))
    p.add_argument("--period", type=float, default=20.0, help="seconds per stream title")
    ARGS = p.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", ARGS.port), Handler)
    server.daemon_threads = True
    print("listening on http://127.0.0.1:%d" % ARGS.port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
