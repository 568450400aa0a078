#!/usr/bin/env python3
"""Stand-in for the drone (a device that cannot be had here): it listens on 127.0.0.1 only and
prints, decoded, what the app and the native stand-ins send it.

  UDP 8888   control data that the native stand-ins and RTSPPlayerView pass on: 8-byte frames
             66 A E T R F X 99 (aileron, elevator, throttle, rudder, flags, XOR of A..F), talk chunks;
             and the stand-ins' requests: LOGIN user password (answered SESSION n), PLAY name (a
             recording of the card streamed, answered PLAYING name), STOP (its stream ends)
  UDP 7777   BW commands CC 5A seq cmd len payload xor; GET_MAC is answered with the 12-byte reply
             CC 5A seq 05 07 <6 MAC bytes> xor
  UDP 50000  X60 control frames (as on 8888)
  TCP 4646, 6699  X60 JSON commands, one per line; replies { "CMD": n, "RESULT": r, "PARAM": {...}}
  TCP 8554   RTSP requests for the stream of the RTSP players, answered RTSP/1.0 200 OK

Commands on stdin, one per line: photo, record, stop-record (BW button packets to the app's UDP
port 1024), x60-photo, x60-video (the X60's photo and video notices, CMD 90 and 91, to the
connected X60 apps), quit. It stops by itself after --seconds.

  python3 stubs/drone.py [--seconds 60] [--sdcard DIR]
"""
import argparse
import json
import os
import selectors
import shutil
import socket
import sys
import time

HOST = '127.0.0.1'
CONTROL_PORTS = (8888, 50000)
BW_PORT = 7777
X60_PORTS = (4646, 6699)
RTSP_PORT = 8554
APP_BUTTON_PORT = 1024
MAC = bytes([0x02, 0x00, 0x00, 0x00, 0x77, 0x77])
BW_COMMANDS = {1: 'ROTATE_SCREEN', 2: 'MODIFY_SSID', 3: 'MODIFY_CHANNEL', 5: 'GET_MAC'}
BUTTONS = {
    'photo': [bytes([0xcc, 0x01, 0x01, 0x00, 0x00, 0x33]), bytes([0xcc, 0x01, 0x00, 0x00, 0x01, 0x33])],
    'record': [bytes([0xcc, 0x02, 0x01, 0x00, 0x03, 0x33])],
    'stop-record': [bytes([0xcc, 0x02, 0x00, 0x00, 0x02, 0x33])],
}
X60_NOTICES = {'x60-photo': '{ "CMD": 90, "RESULT": 0, "PARAM": {}}', 'x60-video': '{ "CMD": 91, "RESULT": 0, "PARAM": {}}'}
MAX_LINE = 64 * 1024


def say(text):
    print(text, flush=True)


def hexes(data, limit=16):
    text = ' '.join('%02X' % b for b in data[:limit])
    return text + (' ...' if len(data) > limit else '')


def xor(data):
    value = 0
    for b in data:
        value ^= b
    return value


def control(port, data):
    if len(data) == 8 and data[0] == 0x66 and data[7] == 0x99:
        check = 'ok' if xor(data[1:6]) == data[6] else 'bad'
        say('udp %d control frame %s: aileron %d elevator %d throttle %d rudder %d flags 0x%02X checksum %s'
            % (port, hexes(data), data[1], data[2], data[3], data[4], data[5], check))
    else:
        say('udp %d data %d bytes: %s' % (port, len(data), hexes(data)))


class Drone:
    def __init__(self, sdcard):
        self.sdcard = sdcard
        self.answered = None
        self.ssid = 'X60-STANDIN'
        self.passphrase = ''
        self.settings = {'M_BHT': 3, 'M_AWB': 0, 'M_LED_MODE': 0, 'M_AE': 3, 'M_CTS': 3}
        self.flip = 0
        self.sessions = 0

    def request(self, sock, port, data, source):
        """Answers a stand-in's request on a control port; False for other data."""
        text = data.decode('utf-8', 'replace')
        if text.startswith('LOGIN '):
            self.sessions += 1
            say('udp %d login user %s session %d' % (port, text.split(' ')[1], self.sessions))
            sock.sendto(b'SESSION %d' % self.sessions, source)
        elif text.startswith('PLAY '):
            say('udp %d play record %s' % (port, text[5:]))
            sock.sendto(b'PLAYING ' + data[5:], source)
        elif text == 'STOP':
            say('udp %d stop playing record' % port)
        else:
            return False
        return True

    def bw(self, sock, data, source):
        if len(data) < 7 or data[0] != 0xcc or data[1] != 0x5a or data[4] != len(data) - 5:
            say('udp %d data %d bytes: %s' % (BW_PORT, len(data), hexes(data)))
            return
        seq, cmd, payload = data[2], data[3], data[5:-1]
        name = BW_COMMANDS.get(cmd, 'command %d' % cmd)
        detail = {2: 'ssid "%s"' % payload.decode('utf-8', 'replace'), 3: 'channel %d' % payload[0]}.get(cmd, 'payload ' + hexes(payload))
        check = 'ok' if xor(data[2:-1]) == data[-1] else 'bad'
        say('udp %d command seq %d %s %s checksum %s' % (BW_PORT, seq, name, detail, check))
        # The app sends every command three times; one reply per GET_MAC.
        if cmd == 5 and self.answered != (source, seq):
            self.answered = (source, seq)
            reply = bytes([0xcc, 0x5a, seq, 0x05, 0x07]) + MAC
            sock.sendto(reply + bytes([xor(reply[2:])]), source)
            say('udp %d reply GET_MAC mac %s to %s:%d' % (BW_PORT, ':'.join('%02X' % b for b in MAC), source[0], source[1]))

    def card(self):
        if not self.sdcard or not os.path.isdir(self.sdcard):
            return {'online': 0, 'freeSpace': 0, 'usedSpace': 0, 'totalSpace': 0}
        usage = shutil.disk_usage(self.sdcard)
        used = sum(os.path.getsize(os.path.join(self.sdcard, f)) for f in os.listdir(self.sdcard)
                   if os.path.isfile(os.path.join(self.sdcard, f)))
        mb = 1024 * 1024
        return {'online': 1, 'freeSpace': usage.free // mb, 'usedSpace': used // mb, 'totalSpace': usage.total // mb}

    def x60(self, request):
        """The reply to one X60 JSON command, or None."""
        try:
            message = json.loads(request)
        except ValueError:
            return None
        if not isinstance(message, dict):
            return None
        try:
            cmd = int(message.get('CMD', message.get('cmd', -1)))
        except (TypeError, ValueError):
            return None
        param = message.get('PARAM', message.get('param'))
        if isinstance(param, str):
            try:
                param = json.loads(param)
            except ValueError:
                pass
        result, answer = 0, {}
        if cmd == 0:
            answer = dict(self.settings, FirmWare='X60-STANDIN-1', M_CARD=self.card(),
                          Wifi_Param={'ssid': self.ssid, 'pass_phrase': self.passphrase},
                          Sensor_Param={'flip': self.flip})
        elif cmd in (4, 11):
            # Recording and photos on the card need a card.
            result = 0 if self.card()['online'] else 1
        elif cmd == 26:
            self.flip = int(param) if isinstance(param, (int, str)) and str(param).isdigit() else self.flip
        return '{ "CMD": %d, "RESULT": %d, "PARAM": %s}' % (cmd, result, json.dumps(answer))


def main():
    parser = argparse.ArgumentParser(description='Drone stand-in on 127.0.0.1.')
    parser.add_argument('--seconds', type=float, default=60, help='stop after this many seconds')
    parser.add_argument('--sdcard', default=os.environ.get('DRONE_SDCARD'), help="folder standing for the drone's SD card")
    args = parser.parse_args()
    drone = Drone(args.sdcard)
    selector = selectors.DefaultSelector()
    sockets = []
    try:
        for port in CONTROL_PORTS + (BW_PORT,):
            sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
            sock.bind((HOST, port))
            sockets.append(sock)
            selector.register(sock, selectors.EVENT_READ, ('udp', port))
        for port in X60_PORTS + (RTSP_PORT,):
            sock = socket.socket(socket.AF_INET, socket.SOCK_STREAM)
            sock.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
            sock.bind((HOST, port))
            sock.listen(2)
            sockets.append(sock)
            selector.register(sock, selectors.EVENT_READ, ('listen', port))
    except OSError as e:
        say('drone: cannot listen on %s: %s' % (HOST, e))
        return 1
    try:
        selector.register(sys.stdin, selectors.EVENT_READ, ('stdin', None))
    except (ValueError, OSError, PermissionError):
        pass
    buttons = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    sockets.append(buttons)
    connections = {}
    say('drone: listening on %s udp %s tcp %s for %g s' % (HOST, ' '.join(map(str, CONTROL_PORTS + (BW_PORT,))),
                                                         ' '.join(map(str, X60_PORTS + (RTSP_PORT,))), args.seconds))
    deadline = time.monotonic() + args.seconds
    running = True
    while running and time.monotonic() < deadline:
        for key, _ in selector.select(timeout=min(0.2, max(0, deadline - time.monotonic()))):
            kind, port = key.data
            if kind == 'udp':
                data, source = key.fileobj.recvfrom(65536)
                if port == BW_PORT:
                    drone.bw(key.fileobj, data, source)
                elif not drone.request(key.fileobj, port, data, source):
                    control(port, data)
            elif kind == 'listen':
                conn, source = key.fileobj.accept()
                conn.setblocking(False)
                connections[conn] = b''
                selector.register(conn, selectors.EVENT_READ, ('tcp', port))
                say('tcp %d connected from %s:%d' % (port, source[0], source[1]))
            elif kind == 'tcp':
                conn = key.fileobj
                try:
                    data = conn.recv(4096)
                except OSError:
                    data = b''
                connections[conn] += data
                while port == RTSP_PORT and b'\r\n\r\n' in connections[conn]:
                    head, connections[conn] = connections[conn].split(b'\r\n\r\n', 1)
                    lines = head.decode('utf-8', 'replace').split('\r\n')
                    cseq = [line.split(':', 1)[1].strip() for line in lines if line.lower().startswith('cseq:')]
                    say('tcp %d rtsp %s' % (port, lines[0]))
                    conn.sendall(('RTSP/1.0 200 OK\r\nCSeq: %s\r\n\r\n' % (cseq or ['0'])[0]).encode())
                while port != RTSP_PORT and b'\n' in connections[conn]:
                    line, connections[conn] = connections[conn].split(b'\n', 1)
                    text = line.decode('utf-8', 'replace').strip()
                    say('tcp %d command %s' % (port, text))
                    reply = drone.x60(text)
                    if reply is not None:
                        conn.sendall(reply.encode())
                        say('tcp %d reply %s' % (port, reply))
                        # The app reads each reply in one read: a short gap keeps replies apart.
                        time.sleep(0.05)
                if not data or len(connections[conn]) > MAX_LINE:
                    selector.unregister(conn)
                    del connections[conn]
                    conn.close()
                    say('tcp %d closed' % port)
            else:
                line = sys.stdin.readline()
                command = line.strip()
                if not line:
                    selector.unregister(sys.stdin)
                elif command == 'quit':
                    running = False
                elif command in BUTTONS:
                    for packet in BUTTONS[command]:
                        buttons.sendto(packet, (HOST, APP_BUTTON_PORT))
                    say('button %s sent to %s:%d' % (command, HOST, APP_BUTTON_PORT))
                elif command in X60_NOTICES:
                    for conn in connections:
                        if selector.get_key(conn).data[1] != RTSP_PORT:
                            conn.sendall(X60_NOTICES[command].encode())
                    say('tcp notice %s sent to %d app(s)' % (X60_NOTICES[command], len(connections)))
                elif command:
                    say('drone: unknown command %s (photo, record, stop-record, x60-photo, x60-video, quit)' % command)
    for sock in list(connections) + sockets:
        sock.close()
    say('drone: stopped')
    return 0


if __name__ == '__main__':
    sys.exit(main())
