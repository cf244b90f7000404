"""Stand-in for the AI core's runner_batch.py: the real one runs NLLB-200, which cannot be had here.

Serves the core's exchange on 127.0.0.1:25500 until stopped (4-byte big-endian length, then UTF-8 JSON), answering
{"text": [...], "lang": code} with {"result": [...]}: each text marked with its code, e.g. "[zho_Hant] Iron Ingot".
"""
import argparse
import json
import socket
import struct

parser = argparse.ArgumentParser()
parser.add_argument("--use-gpu", action="store_true")
parser.parse_args()


def read_exactly(conn, size):
    data = b""
    while len(data) < size:
        chunk = conn.recv(size - len(data))
        if not chunk:
            return None
        data += chunk
    return data


server = socket.create_server(("127.0.0.1", 25500))
while True:
    conn, _ = server.accept()
    with conn:
        while (head := read_exactly(conn, 4)) is not None:
            request = json.loads(read_exactly(conn, struct.unpack(">I", head)[0]).decode("utf-8"))
            result = [f"[{request['lang']}] {text}" for text in request["text"]]
            reply = json.dumps({"result": result}, ensure_ascii=False).encode("utf-8")
            conn.sendall(struct.pack(">I", len(reply)) + reply)
