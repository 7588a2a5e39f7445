#!/usr/bin/env python3
"""Stand-in for the cloud service that SdkBaseCgi and SdkReportCgi call, which can't be had here.

Usage: cloud_server.py PORT [MODULE_ID=ACTION_CODE,OPEN_URL ...]
Serves POST /crosspf/launchmodule (looks module_id up in the modules given) and
POST /report/batchmmdatacommreport (prints each element it receives) on 127.0.0.1:PORT.
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

MODULES = {}


def launch_module(req):
    if not isinstance(req.get("base_req"), dict) or not isinstance(req.get("device_info"), dict):
        return {"base_resp": {"ret": -1, "err_msg": "base_req and device_info are required"}}
    module_id = req.get("module_id")
    if module_id not in MODULES:
        return {"base_resp": {"ret": 0},
                "launch": {"alert_title": "Module not found", "alert_msg": f"no module {module_id!r}"}}
    action_code, open_url = MODULES[module_id]
    return {"base_resp": {"ret": 0}, "launch": {"action_code": action_code, "open_url": open_url}}


def batch_report(req):
    elements = req.get("list")
    if not isinstance(elements, list) or not all(
            isinstance(e, dict) and isinstance(e.get("logid"), int) and isinstance(e.get("items"), list)
            for e in elements):
        return {"base_resp": {"ret": -2, "err_msg": "malformed batch"}}
    for e in elements:
        fields = [next((f"{k}={v!r}" for k, v in item.items() if k != "type"), "-") for item in e["items"]]
        print(f"report logid={e['logid']}: " + " | ".join(fields), flush=True)
    return {"base_resp": {"ret": 0}}


ROUTES = {"/crosspf/launchmodule": launch_module, "/report/batchmmdatacommreport": batch_report}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        route = ROUTES.get(self.path)
        if route is None:
            self.send_error(404)
            return
        try:
            req = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))))
        except ValueError:
            req = None
        resp = route(req) if isinstance(req, dict) else {"base_resp": {"ret": -2, "err_msg": "body is not a JSON object"}}
        body = json.dumps(resp).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    for arg in sys.argv[2:]:
        module_id, spec = arg.split("=", 1)
        code, url = spec.split(",", 1)
        MODULES[module_id] = (int(code), url)
    print(f"cloud stand-in on 127.0.0.1:{sys.argv[1]} with modules {sorted(MODULES)}", flush=True)
    HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
