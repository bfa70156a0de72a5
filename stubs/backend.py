"""Stand-in for the app's backend (the four calls of api.ApiService), for runs and tries here.

Serves pair-device.php, get-todays-reminders.php, confirm-reminder.php and unpair-device.php under
/cyneria/api/v1/ on 127.0.0.1, from the elders and daily reminders of a JSON file (example.json),
keeping its state in memory while it runs.

    python3 stubs/backend.py stubs/example.json --port 8080
"""
import argparse
import datetime
import json
import secrets
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

BASE = "/cyneria/api/v1/"


class Backend:
    def __init__(self, elders):
        self.elders = {e["id"]: e for e in elders}
        self.tokens = {}  # token -> {"elder_id", "device_id", "revoked"}
        self.days = {}  # (elder_id, date) -> that day's occurrences
        self.versions = {}  # elder_id -> sync version, raised on every change
        self.next_log_id = 1
        self.next_device_id = 1
        self.lock = threading.Lock()

    def pair(self, body):
        if not isinstance(body, dict) or "pairing_code" not in body:
            return 400, {"ok": False, "message": "pairing_code is required."}
        elder = next((e for e in self.elders.values() if e["pairing_code"] == body["pairing_code"]), None)
        if elder is None:
            return 200, {"ok": False, "message": "Unknown pairing code."}
        token = secrets.token_hex(24)
        device_id = self.next_device_id
        self.next_device_id += 1
        self.tokens[token] = {"elder_id": elder["id"], "device_id": device_id, "revoked": False}
        return 200, {"ok": True, "message": "Device paired.", "device_token": token, "device_id": device_id,
                     "elder_id": elder["id"], "elder_name": elder["name"], "language": elder["language"]}

    def todays_reminders(self, elder):
        today = datetime.date.today()
        key = (elder["id"], today.isoformat())
        created = 0
        if key not in self.days:
            occurrences = []
            for r in elder["reminders"]:
                at = datetime.datetime.combine(today, datetime.time.fromisoformat(r["time"]))
                occurrences.append({
                    "log_id": self.next_log_id, "reminder_id": r["reminder_id"],
                    "scheduled_at": at.strftime("%Y-%m-%d %H:%M:%S"), "time": at.strftime("%I:%M %p"),
                    "title": r["title"], "voice": r["voice"], "type": r["type"], "status": "PENDING",
                    "confirmation_required": r["confirmation_required"],
                    "repeat_after_minutes": r["repeat_after_minutes"], "snooze_minutes": r["snooze_minutes"],
                    "escalation_minutes": r["escalation_minutes"], "confirmation_time": None})
                self.next_log_id += 1
            self.days[key] = sorted(occurrences, key=lambda o: o["scheduled_at"])
            created = len(occurrences)
            self.bump(elder["id"])
        return 200, {"success": True, "code": "OK", "message": "Today's reminders.", "data": {
            "date": today.isoformat(), "occurrences_created": created,
            "sync_version": self.versions[elder["id"]],
            "elder": {"id": elder["id"], "name": elder["name"], "language": elder["language"]},
            "reminders": self.days[key]}}

    def confirm(self, elder, body):
        if not isinstance(body, dict) or "log_id" not in body:
            return 400, {"success": False, "code": "BAD_REQUEST", "message": "log_id is required."}
        if body.get("action", "TAKEN") != "TAKEN":
            return 400, {"success": False, "code": "BAD_REQUEST", "message": "Unsupported action."}
        occurrence = next((o for (elder_id, _), day in self.days.items() if elder_id == elder["id"]
                           for o in day if o["log_id"] == body["log_id"]), None)
        if occurrence is None:
            return 404, {"success": False, "code": "NOT_FOUND", "message": "Reminder not found."}
        if occurrence["status"] == "CONFIRMED":
            return 200, {"success": False, "code": "ALREADY_CONFIRMED", "message": "Reminder already confirmed."}
        occurrence["status"] = "CONFIRMED"
        occurrence["confirmation_time"] = datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")
        self.bump(elder["id"])
        return 200, {"success": True, "code": "CONFIRMED", "message": "Reminder confirmed."}

    def bump(self, elder_id):
        self.versions[elder_id] = self.versions.get(elder_id, 0) + 1

    def handle(self, method, path, authorization, body):
        if method == "POST" and path == "pair-device.php":
            return self.pair(body)
        device = self.tokens.get(authorization[len("Bearer "):]) if authorization.startswith("Bearer ") else None
        if device is None or device["revoked"]:
            return 401, {"success": False, "code": "UNAUTHORIZED", "message": "Invalid or revoked device token."}
        elder = self.elders[device["elder_id"]]
        if method == "GET" and path == "get-todays-reminders.php":
            return self.todays_reminders(elder)
        if method == "POST" and path == "confirm-reminder.php":
            return self.confirm(elder, body)
        if method == "POST" and path == "unpair-device.php":
            device["revoked"] = True
            return 200, {"success": True, "message": "Device disconnected."}
        return 404, {"success": False, "code": "NOT_FOUND", "message": "No such call."}


class Handler(BaseHTTPRequestHandler):
    backend = None

    def do_GET(self):
        self.answer("GET")

    def do_POST(self):
        self.answer("POST")

    def answer(self, method):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            body = json.loads(raw) if raw else None
        except ValueError:
            body = None
        if not self.path.startswith(BASE):
            status, reply = 404, {"success": False, "message": "No such call."}
        else:
            with self.backend.lock:
                status, reply = self.backend.handle(method, self.path[len(BASE):].split("?")[0],
                                                    self.headers.get("Authorization", ""), body)
        data = json.dumps(reply).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("data", help="JSON file with the elders and their daily reminders")
    parser.add_argument("--port", type=int, default=8080)
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        Handler.backend = Backend(json.load(f)["elders"])
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print(f"serving on http://127.0.0.1:{args.port}{BASE}", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
