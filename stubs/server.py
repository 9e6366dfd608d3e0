#!/usr/bin/env python3
"""Stand-in for the app's server (the /WIC record protocol), for tries and tests on this machine.

Standard library only. It listens on 127.0.0.1 at the port given on the command line, reads its
users, lists, contacts, templates, documents and rules from a JSON data file (stubs/data.json by
default), keeps all state in memory, and computes every reply from that state and from what the
devices send. New items reach devices through per-device push queues fetched with getpushdata.
It grants no licensed application: LICENSEDAPPLICATIONS always carries an empty list.

    python3 stubs/server.py PORT [DATA_FILE]
"""
import base64
import json
import os
import struct
import sys
import threading
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, unquote, urlparse

LOCK = threading.RLock()


# ---------------------------------------------------------------- record codec

def enc(value):
    if value is None:
        return ''
    if isinstance(value, bool):
        return 'Y' if value else 'N'
    if isinstance(value, (list, tuple)):
        return ','.join(str(v) for v in value)
    return quote(str(value), safe='')


def record(rec_type, fields):
    lines = ['$REC_TYPE=' + rec_type]
    for key, value in fields.items():
        if isinstance(value, bytes):
            lines.append('%s=?%s' % (key, base64.b64encode(value).decode()))
        else:
            lines.append('%s=%s' % (key, enc(value)))
    lines.append('EOR')
    return '\n'.join(lines) + '\n'


def parse_body(body):
    """Records of a text POST body: (type, {key: [values]}), keeping repeated keys in order."""
    recs, cur = [], {}
    for line in body.decode('utf-8', 'replace').replace('\r', '').split('\n'):
        if line == 'EOR':
            recs.append((cur.get('$REC_TYPE', [''])[0], cur))
            cur = {}
        elif '=' in line:
            key, value = line.split('=', 1)
            value = unquote(value)
            cur.setdefault(key, []).append('' if value == 'null' else value)
    if cur:
        recs.append((cur.get('$REC_TYPE', [''])[0], cur))
    return recs


def first(rec, key, default=''):
    return rec.get(key, [default])[0]


def ints(text):
    return [int(x) for x in (text or '').split(',') if x.strip().lstrip('-').isdigit()]


def date(ms):
    if ms is None or ms < 0:
        return None
    return time.strftime('%Y-%m-%d %H:%M:%S GMT', time.gmtime(ms / 1000.0))


def parse_date(text):
    text = (text or '').replace('/', '-').replace(' GMT', '').strip()
    if not text:
        return None
    try:
        return int(time.mktime(time.strptime(text[:19], '%Y-%m-%d %H:%M:%S')) - time.timezone) * 1000
    except ValueError:
        return None


def now():
    return int(time.time() * 1000)


# ---------------------------------------------------------------- small file formats

def png(width, height, rgb):
    """A solid-colour PNG, for document images and photos that the data names by colour."""
    raw = b''.join(b'\x00' + bytes(rgb) * width for _ in range(height))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def image(spec):
    """spec: "#rrggbb" (a 32x32 picture of that colour) or base64 bytes."""
    if spec.startswith('#'):
        return png(32, 32, bytes.fromhex(spec[1:]))
    return base64.b64decode(spec)


def pdf(text):
    """A one-page PDF that shows the text."""
    stream = 'BT /F1 14 Tf 40 760 Td (%s) Tj ET' % text.replace('\\', '\\\\').replace('(', '\\(').replace(')', '\\)')
    objs = ['<< /Type /Catalog /Pages 2 0 R >>', '<< /Type /Pages /Kids [3 0 R] /Count 1 >>',
            '<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R '
            '/Resources << /Font << /F1 5 0 R >> >> >>',
            '<< /Length %d >>\nstream\n%s\nendstream' % (len(stream), stream),
            '<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>']
    out, offsets = '%PDF-1.4\n', []
    for i, obj in enumerate(objs, 1):
        offsets.append(len(out))
        out += '%d 0 obj\n%s\nendobj\n' % (i, obj)
    xref = len(out)
    out += 'xref\n0 %d\n0000000000 65535 f \n' % (len(objs) + 1)
    out += ''.join('%010d 00000 n \n' % o for o in offsets)
    out += 'trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n' % (len(objs) + 1, xref)
    return out.encode('latin-1')


EXT_OPS = {'POPD': 128, 'POPI': 129, 'ICON': 130, 'LEDB': 131, 'VIBR': 132, 'TONE': 133, 'PMP3': 134}


def assemble_rules(rules):
    """Bytecode (version 5) that adds the listed actions for every item."""
    def i32(v):
        return struct.pack('<i', v)

    def text(s):
        b = s.encode('utf-8')
        return i32(len(b)) + b
    code = b'\xf0' + i32(1) + b'\x05'
    for rule in rules:
        act = rule['act']
        if 'repeat' in rule:
            code += b'\x05' + i32(rule['repeat'])
        args = b''
        if act == 'POPD':
            args = text(rule['text']) + text(rule.get('title', ''))
        elif act == 'POPI':
            args = text(rule.get('title', ''))
        elif act in ('LEDB', 'VIBR'):
            args = i32(len(rule['pairs'])) + b''.join(i32(a) + i32(b) for a, b in rule['pairs'])
        elif act == 'TONE':
            args = bytes([rule.get('volume', 100)]) + i32(len(rule['pairs'])) + b''.join(i32(a) + i32(b) for a, b in rule['pairs'])
        elif act == 'PMP3':
            args = text(rule['name'])
        body = bytes([EXT_OPS[act]]) + args
        code += b'\xff' + i32(len(body)) + body
    return code + b'\x01'


# ---------------------------------------------------------------- state

class State:
    def __init__(self, data):
        self.data = data
        self.fields = {f['id']: f for f in data['fields']}
        self.users = {u['id']: u for u in data['users']}
        self.contacts = {c['id']: c for c in data['contacts']}
        for c in self.contacts.values():
            c['fields'] = {int(k): v for k, v in c.get('fields', {}).items()}
            c.setdefault('updated', now())
        self.dls = {d['id']: d for d in data['distLists']}
        self.oncall = {(int(dl), int(u)): s for dl, st in data.get('oncall', {}).items() for u, s in st.items()}
        self.favorites = {int(u): f for u, f in data.get('favorites', {}).items()}
        self.templates = {t['id']: t for t in data.get('alertTemplates', [])}
        self.mm_templates = {t['id']: t for t in data.get('mmTemplates', [])}
        self.content = {c['id']: c for c in data.get('content', [])}
        self.mp3 = {m['name']: m for m in data.get('mp3', [])}
        # PIN -> {'user', 'queue': [(pushId, text)], 'next'}; a user's "pin" is a device id known in advance
        self.devices = {u['pin']: {'user': u['id'], 'queue': [], 'next': 0} for u in data['users'] if u.get('pin')}
        self.alerts = {}           # id -> alert dict
        self.confs = {}            # id -> {'users', 'u2u', 'initiator', 'open'}
        self.messages = {}         # id -> message dict
        self.mm = {}               # id -> mass notification
        self.seq = 1000

    def new_id(self):
        self.seq += 1
        return self.seq

    def user_devices(self, user_id):
        return [d for d in self.devices.values() if d['user'] == user_id]

    def push(self, user_id, rec_type, fields, except_pin=None):
        for pin, dev in self.devices.items():
            if dev['user'] == user_id and pin != except_pin:
                dev['next'] += 1
                dev['queue'].append((dev['next'], record(rec_type, dict({'$PushID': dev['next']}, **fields))))

    def name(self, user_id):
        u = self.users.get(user_id, {})
        return {'FirstName': u.get('first'), 'MiddleName': u.get('middle'), 'LastName': u.get('last')}

    def dl_users(self, dl_ids):
        res = []
        for dl in dl_ids:
            for u in self.dls.get(dl, {}).get('users', []):
                if u not in res:
                    res.append(u)
        return res

    def visible_dls(self, user_id):
        return [d for d in self.dls.values() if user_id in d['users'] or d.get('access')]


STATE = None


# ---------------------------------------------------------------- queries

class Reply:
    def __init__(self, status='OK', message=None, recoverable=False):
        self.status, self.message, self.recoverable = status, message, recoverable
        self.records = []
        self.binary = None

    def add(self, rec_type, fields):
        self.records.append(record(rec_type, fields))


def error(status, message):
    return Reply(status, message)


QUERIES = {}


def query(name):
    def deco(fn):
        QUERIES[name] = fn
        return fn
    return deco


@query('registerdeviceid')
def q_register(pin, user, p, recs, body):
    key = p.get('regkey', '')
    for u in STATE.users.values():
        if key and u.get('regkey') == key:
            STATE.devices[pin] = {'user': u['id'], 'queue': [], 'next': 0}
            return Reply()
    return error('ACCESS_DENIED', 'Invalid registration key')


@query('ack')
def q_ack(pin, user, p, recs, body):
    dev = STATE.devices[pin]
    for rec_type, rec in recs:
        if rec_type == 'ACK_PUSH':
            done = set(ints(first(rec, 'ID')))
            dev['queue'] = [item for item in dev['queue'] if item[0] not in done]
        elif rec_type == 'ACK_OBJECT':
            obj_id, kind, ok = int(first(rec, 'ID', '0')), first(rec, 'Type'), first(rec, 'ResCode') == 'S'
            if kind == 'PALERT' and obj_id in STATE.alerts:
                set_recipient(STATE.alerts[obj_id], user, 'D' if ok else 'E',
                              'DeliveryTime' if ok else 'FailTime')
            elif kind == 'CHAT' and obj_id in STATE.messages:
                STATE.push(STATE.messages[obj_id]['from'], 'CHATACK', {'ID': obj_id})
            elif kind == 'WIPEREQ':
                STATE.devices.pop(pin, None)
    return Reply()


@query('getpushdata')
def q_push(pin, user, p, recs, body):
    r = Reply()
    queue = STATE.devices[pin]['queue']
    r.records = [text for _, text in queue]
    r.last_index = len(queue) - 1 if queue else None
    return r


@query('setpushtoken')
def q_token(pin, user, p, recs, body):
    STATE.devices[pin]['token'] = p.get('Token', '')
    return Reply()


@query('getoptions')
def q_options(pin, user, p, recs, body):
    r = Reply()
    opts = STATE.data.get('options', {})
    r.add('DEVICE_IDENTITY', {'UserID': user})
    r.add('LICENSEDAPPLICATIONS', {'Apps': ''})
    r.add('USER_RIGHTS', {'Allowed': opts.get('rights', [])})
    for key, value in opts.get('sysoptions', {}).items():
        r.add('SYSOPTION', {'Id': key, 'Value': value})
    rules = STATE.data.get('alarmRules')
    if rules and int(p.get('AlarmCodeVer', '0')) >= 5:
        r.add('ALARMRULESCODE', {'Code': assemble_rules(rules)})
    return r


# ---- contacts

def user_fields(u):
    return dict({'ID': u['id'], 'SyvarioID': u.get('syvarioId')}, **STATE.name(u['id']))


def oncall_code(dl_id, user_id):
    return STATE.oncall.get((dl_id, user_id), 'NOTONCALL')


def dl_fields(d, user_id):
    return {'ID': d['id'], 'Name': d['name'], 'Type': d.get('type', 'N'), 'SyvarioID': d.get('syvarioId'),
            'EnabledPagingAlert': d.get('paging', False), 'EnabledChat': d.get('chat', False),
            'DLAccess': d.get('access', False), 'OnCallEnabled': d.get('onCall', False),
            'OnCallMinUsers': d.get('onCallMinUsers', 0), 'OnCallEditRight': d.get('editRight', 'DENIED'),
            'OnCallEditDLRight': d.get('editDLRight', 'DENIED'), 'OnCallStatus': oncall_code(d['id'], user_id),
            'UL': d['users'], 'CL': d.get('contacts', []), 'Fields': d.get('fields', [])}


def contact_fields(c):
    f = {'ID': c['id'], 'Updated': date(c['updated']), 'UserID': c.get('userId'),
         'FirstName': c.get('first'), 'MiddleName': c.get('middle'), 'LastName': c.get('last')}
    for fid, value in c['fields'].items():
        kind = STATE.fields.get(fid, {}).get('type', 9)
        f['Field.%d' % fid] = image(value) if kind in (9, 10) else value
    return f


def fields_dictionary():
    f = {}
    for fid, d in STATE.fields.items():
        f['Field.%d.Name' % fid] = d['name']
        f['Field.%d.Type' % fid] = d['type']
        f['Field.%d.Pos' % fid] = d['pos']
        f['Field.%d.Searchable' % fid] = d.get('searchable', False)
    return f


@query('getcontacts')
def q_contacts(pin, user, p, recs, body):
    r = Reply()
    dls = STATE.visible_dls(user)
    seen_users = set(STATE.dl_users([d['id'] for d in dls])) | {user}
    seen_contacts = {c for d in dls for c in d.get('contacts', [])}
    if 'UserID' in p:
        for uid in ints(p['UserID']):
            if uid in STATE.users and uid in seen_users:
                r.add('USER', user_fields(STATE.users[uid]))
        return r
    after = parse_date(p.get('UpdatedAfter'))
    wanted = set(ints(p['ContactID'])) if 'ContactID' in p else seen_contacts
    full = 'ContactID' not in p and after is None
    if full:
        r.add('CONTACTFIELDS', fields_dictionary())
        for uid in sorted(seen_users):
            if uid in STATE.users:
                r.add('USER', user_fields(STATE.users[uid]))
        for d in dls:
            r.add('CONTACTSDISTLIST', dl_fields(d, user))
    for cid in sorted(wanted & seen_contacts):
        c = STATE.contacts.get(cid)
        if c and (after is None or c['updated'] > after):
            r.add('CONTACT', contact_fields(c))
    if full:
        fav = STATE.favorites.get(user, {'users': [], 'dl': []})
        r.add('FAVORITES', {'Users': fav['users'], 'DL': fav['dl']})
    return r


@query('updatefavorites')
def q_favorites(pin, user, p, recs, body):
    fav = STATE.favorites.setdefault(user, {'users': [], 'dl': []})
    for rec_type, rec in recs:
        if p.get('CleanAll') == 'Y':
            fav['users'], fav['dl'] = [], []
        for key, kind in (('Users', 'users'), ('DL', 'dl')):
            for i in ints(first(rec, 'Add' + key)):
                if i not in fav[kind]:
                    fav[kind].append(i)
            for i in ints(first(rec, 'Del' + key)):
                if i in fav[kind]:
                    fav[kind].remove(i)
    for dev_pin, dev in STATE.devices.items():
        if dev['user'] == user and dev_pin != pin:
            STATE.push(user, 'FAVORITES', {'Users': fav['users'], 'DL': fav['dl']}, except_pin=pin)
            break
    return Reply()


@query('getoncallstatuses')
def q_oncall(pin, user, p, recs, body):
    d = STATE.dls.get(int(p.get('DistListID', '0')))
    if not d:
        return error('NO_DATA_ON_SERVER', 'Unknown list')
    r = Reply()
    for uid in d['users']:
        r.add('ONCALLSTAT', {'DistListID': d['id'], 'UserID': uid, 'OnCallStatus': oncall_code(d['id'], uid)})
    return r


@query('setoncallstatuses')
def q_set_oncall(pin, user, p, recs, body):
    for _, rec in recs:
        dl_id, uid, status = int(first(rec, 'DistListID', '0')), int(first(rec, 'UserID', '0')), first(rec, 'OnCallStatus')
        d = STATE.dls.get(dl_id)
        if not d or uid not in d['users']:
            return error('REJECTED', 'Not a member of the list')
        right = d.get('editRight', 'DENIED')
        if right == 'DENIED' or (right == 'MYSTATUS' and uid != user):
            return error('ACCESS_DENIED', 'You may not change this status')
    for _, rec in recs:
        dl_id, uid, status = int(first(rec, 'DistListID')), int(first(rec, 'UserID')), first(rec, 'OnCallStatus')
        STATE.oncall[(dl_id, uid)] = status
        STATE.push(uid, 'ONCALLST', {'DistListID': dl_id, 'OnCallStatus': status},
                   except_pin=pin if uid == user else None)
    return Reply()


@query('getscheduling')
def q_shifts(pin, user, p, recs, body):
    start, end = parse_date(p.get('startDate')) or 0, parse_date(p.get('endDate')) or 2 ** 62
    r = Reply()
    for s in STATE.data.get('shifts', []):
        s_start, s_end = parse_date(s['start']), parse_date(s['end'])
        if s['user'] == user and s_start < end and s_end > start:
            r.add('SHIFT', {'DistListID': s['dl'], 'DistListName': STATE.dls[s['dl']]['name'],
                            'startDateTime': date(s_start), 'endDateTime': date(s_end)})
    return r


@query('getescdistlistinfo')
def q_escalation(pin, user, p, recs, body):
    d = STATE.dls.get(int(p.get('DistListID', '0')))
    if not d:
        return error('NO_DATA_ON_SERVER', 'Unknown list')
    r = Reply()
    for level, member in enumerate(d.get('levels', []), 1):
        for uid in member.get('users', []):
            r.add('ESCDISTLIST_MEMBER', dict({'DistListID': d['id'], 'Level': level, 'Type': 'U', 'ID': uid}, **STATE.name(uid)))
        for dl in member.get('dls', []):
            r.add('ESCDISTLIST_MEMBER', {'DistListID': d['id'], 'Level': level, 'Type': 'D', 'ID': dl, 'DLName': STATE.dls[dl]['name']})
    return r


@query('lookupvoceradistlist')
def q_group(pin, user, p, recs, body):
    group = p.get('SyvarioID', '')
    d = next((d for d in STATE.dls.values() if d.get('syvarioId') == group), None)
    if not d:
        return error('NO_DATA_ON_SERVER', 'Unknown group')
    members = d['users']
    busy = [u for u in members if STATE.devices and not STATE.user_devices(u)]
    r = Reply()
    r.add('VOCERADISTLISTSUMMARY', {'SyvarioID': group, 'MembersTotal': len(members),
                                    'AvailableTotal': len(members) - len(busy), 'BusyTotal': 0})
    for uid in members:
        r.add('VOCERADISTLISTMEMBER', {'SyvarioID': group, 'FirstName': STATE.users[uid].get('first'),
                                       'LastName': STATE.users[uid].get('last'),
                                       'Status': 'C' if uid in busy else 'A'})
    return r


def photo_field():
    return next((fid for fid, f in STATE.fields.items() if f['type'] == 10), None)


@query('uploaduserphoto')
def q_upload_photo(pin, user, p, recs, body):
    c = STATE.contacts.get(int(p.get('ContactID', '0')))
    if not c or c.get('userId') != user:
        return error('ACCESS_DENIED', 'You may change only your own photo')
    if STATE.data.get('options', {}).get('sysoptions', {}).get('Contacts.AllowPersonalImageUpload') != 'Y':
        return error('REJECTED', 'Photo upload is not allowed')
    c['fields'][photo_field()] = base64.b64encode(body).decode()
    c['updated'] = now()
    r = Reply()
    r.add('CONTACTPHOTOUPLOADRESULT', {'ThumbnailImage': body, 'ContactsUpdated': 1})
    return r


@query('getcontactimage')
def q_contact_image(pin, user, p, recs, body):
    c = STATE.contacts.get(int(p.get('ContactID', '0')))
    value = c and c['fields'].get(int(p.get('FieldID', '0')))
    if not value:
        return error('NO_DATA_ON_SERVER', 'No image')
    r = Reply()
    r.binary = ('image/png', image(value))
    return r


# ---- chat

def conf_records(r, conf_id):
    conf = STATE.confs[conf_id]
    r.add('CONFINFO', dict({'ConferenceID': conf_id, 'ModeU2U': conf['u2u'], 'UserID': conf['initiator']},
                           **{'Initiator' + k: v for k, v in STATE.name(conf['initiator']).items()}))
    for uid, dl in conf['users']:
        f = dict({'UserID': uid}, **STATE.name(uid))
        if dl:
            f.update({'DLID': dl, 'DLNAME': STATE.dls[dl]['name']})
        r.add('CONFUSER', f)


def new_conf(initiator, members, u2u):
    conf_id = STATE.new_id()
    STATE.confs[conf_id] = {'users': members, 'u2u': u2u, 'initiator': initiator, 'open': True}
    return conf_id


@query('createconf')
def q_createconf(pin, user, p, recs, body):
    members = [(user, None)]
    for dl in ints(p.get('DL')):
        members += [(u, dl) for u in STATE.dls.get(dl, {}).get('users', []) if u not in [m[0] for m in members]]
    members += [(u, None) for u in ints(p.get('Users')) if u not in [m[0] for m in members]]
    if len(members) < 2:
        return error('REJECTED', 'No participants')
    r = Reply()
    conf_records(r, new_conf(user, members, False))
    return r


@query('chatconfinfo')
def q_confinfo(pin, user, p, recs, body):
    conf_id = int(p.get('ConferenceID', '0'))
    if conf_id not in STATE.confs:
        return error('NO_DATA_ON_SERVER', 'Unknown conference')
    if user not in [m[0] for m in STATE.confs[conf_id]['users']]:
        return error('CONFERENCE_USER_DENIED', 'Not a participant')
    r = Reply()
    conf_records(r, conf_id)
    return r


def thumbnail(data):
    return data if len(data) <= 48 * 1024 else None


@query('putchat')
def q_putchat(pin, user, p, recs, body):
    r = Reply()
    recipient = int(p['RecipientID']) if p.get('RecipientID') else None
    created = False
    if recipient:
        conf_id = next((cid for cid, c in STATE.confs.items() if c['u2u'] and
                        {m[0] for m in c['users']} == {user, recipient}), None)
        if conf_id is None:
            conf_id, created = new_conf(user, [(user, None), (recipient, None)], True), True
    else:
        conf_id = int(p.get('ConferenceID', '0'))
        conf = STATE.confs.get(conf_id)
        if not conf or not conf['open']:
            return error('CONFERENCE_CLOSED', 'The chat is closed')
        if user not in [m[0] for m in conf['users']]:
            return error('CONFERENCE_USER_DENIED', 'Not a participant')
    msg_id = STATE.new_id()
    photo = body if p.get('Image') == 'Y' else None
    STATE.messages[msg_id] = {'from': user, 'conf': conf_id, 'text': p.get('Message', ''), 'image': photo}
    reply = {'MessageID': msg_id}
    if photo and thumbnail(photo):
        reply['Photo'] = thumbnail(photo)
    r.add('CHATMSG', reply)
    if created:
        conf_records(r, conf_id)
    conf = STATE.confs[conf_id]
    pushed = dict({'MessageID': msg_id, 'ConferenceID': conf_id, 'ModeU2U': conf['u2u'], 'FromUserID': user,
                   'Message': p.get('Message', ''), 'PhotoLen': len(photo) if photo else 0},
                  **{'From' + k: v for k, v in STATE.name(user).items()})
    if photo and thumbnail(photo):
        pushed['Photo'] = thumbnail(photo)
    for uid, _ in conf['users']:
        if uid != user:
            STATE.push(uid, 'CHATMSG', pushed)
    return r


@query('chatsetopened')
def q_chat_opened(pin, user, p, recs, body):
    for msg_id in ints(p.get('MessageID')):
        msg = STATE.messages.get(msg_id)
        if msg and msg['from'] != user:
            STATE.push(msg['from'], 'CHATOPEN', {'ID': msg_id})
    return Reply()


@query('chatimage')
def q_chat_image(pin, user, p, recs, body):
    msg = STATE.messages.get(int(p.get('MessageID', '0')))
    if not msg or not msg['image']:
        return error('NO_DATA_ON_SERVER', 'No image')
    r = Reply()
    r.binary = ('image/jpeg', msg['image'])
    return r


@query('closeconf')
def q_closeconf(pin, user, p, recs, body):
    conf = STATE.confs.get(int(p.get('ConferenceID', '0')))
    if not conf:
        return error('NO_DATA_ON_SERVER', 'Unknown conference')
    conf['open'] = False
    for uid, _ in conf['users']:
        if uid != user:
            STATE.push(uid, 'CHATCCLO', {'ID': int(p['ConferenceID'])})
    return Reply()


# ---- paging

RESPONSE_TYPES = {'M', 'T', 'N'}


def alert_common(a):
    f = {'ID': a['id'], 'CurrentServerTime': date(now()), 'InTime': date(a['time']), 'Subject': a['subject'],
         'Body': a['body'], 'Severity': a['severity'], 'OverridePersonalAlarmSettings': a['override'],
         'TTL': a['ttl'], 'AllowResponseComment': a['comment'], 'ResponseType': a['rtype'],
         'TotalRecipients': len(a['recipients'])}
    for order, (resp_id, text) in enumerate(a['responses']):
        f['Response.%d.%d' % (order, resp_id)] = text
    return f


def alert_in(a, uid):
    f = alert_common(a)
    f.update({'FromUserID': a['from']}, **{'From' + k: v for k, v in STATE.name(a['from']).items()})
    st = a['recipients'][uid]
    if st.get('OpenTime'):
        f['OpenTime'] = date(st['OpenTime'])
    if st.get('ResponseID'):
        f.update({'SelectedResponseID': st['ResponseID'], 'SelectedResponseTime': date(st['ResponseTime']),
                  'ResponseComment': st.get('ResponseComment')})
    if st.get('TextResponse'):
        f.update({'TextResponse': st['TextResponse'], 'TextResponseTime': date(st['ResponseTime'])})
    return f


def alert_out(a):
    f = alert_common(a)
    f.update({'RCPUL': a['users'], 'RCPDL': a['dls'], 'TotalResponded': responded(a)})
    return f


def responded(a):
    return len([s for s in a['recipients'].values() if s['Status'] == 'R'])


def stat_fields(a, uid):
    st = a['recipients'][uid]
    f = {'AlertID': a['id'], 'UserID': uid, 'Status': st['Status'], 'TotalRecipients': len(a['recipients']),
         'TotalResponded': responded(a)}
    for key in ('DeliveryTime', 'OpenTime', 'ResponseTime', 'FailTime'):
        if st.get(key):
            f[key] = date(st[key])
    for key in ('ResponseID', 'TextResponse', 'ResponseComment'):
        if st.get(key):
            f[key] = st[key]
    return f


def set_recipient(a, uid, status, time_key, **values):
    st = a['recipients'].get(uid)
    if st is None:
        return
    order = 'ESDOR'
    if status == 'R' or order.index(status) > order.index(st['Status']):
        st['Status'] = status
    st[time_key] = now()
    st.update(values)
    STATE.push(a['from'], 'PALERTRCPSTAT', stat_fields(a, uid))


@query('pahistory')
def q_pahistory(pin, user, p, recs, body):
    r = Reply()
    for a in sorted(STATE.alerts.values(), key=lambda x: x['time']):
        if user in a['recipients']:
            r.add('PAGINGALERT', alert_in(a, user))
        if a['from'] == user:
            r.add('PAGINGALERTOUT', alert_out(a))
    return r


@query('patemplates')
def q_patemplates(pin, user, p, recs, body):
    r = Reply()
    for t in STATE.templates.values():
        f = {'ID': t['id'], 'Subject': t['subject'], 'Body': t['body'], 'Severity': t.get('severity', 1),
             'OverridePersonalAlarmSettings': t.get('override', False), 'AllowResponseComment': t.get('comment', False),
             'ResponseType': t.get('rtype', 'N'), 'Users': t.get('users', []), 'DistLists': t.get('dls', [])}
        for n, text in enumerate(t.get('responses', [])):
            f['Response.%d' % n] = text
        r.add('PALERTTEMPLATE', f)
    return r


@query('pasend')
def q_pasend(pin, user, p, recs, body):
    rec = next((rec for t, rec in recs if t == 'PAGINGALERTOUT'), None)
    if rec is None:
        return error('REJECTED', 'No alert')
    dls, users = ints(first(rec, 'DL')), ints(first(rec, 'Users'))
    recipients = [u for u in STATE.dl_users(dls) + users if u != user and u in STATE.users]
    recipients = list(dict.fromkeys(recipients))
    limit = int(STATE.data.get('options', {}).get('sysoptions', {}).get('Pager.MaxSendRecipients', 200))
    if not recipients:
        return error('REJECTED', 'The alert has no recipients')
    if len(recipients) > limit:
        return error('REJECTED', 'The alert has more than %d recipients' % limit)
    rtype = first(rec, 'ResponseType', 'N')
    ttl = int(first(rec, 'TTL', '-1') or -1)
    a = {'id': STATE.new_id(), 'from': user, 'time': now(), 'subject': first(rec, 'Subject'), 'body': first(rec, 'Body'),
         'severity': int(first(rec, 'Severity', '1') or 1), 'override': first(rec, 'OverridePersonalAlarmSettings') == 'Y',
         'ttl': ttl, 'comment': first(rec, 'AllowResponseComment') == 'Y',
         'rtype': rtype if rtype in RESPONSE_TYPES else 'N', 'users': users, 'dls': dls,
         'responses': [(STATE.new_id(), text) for text in rec.get('Response', [])] if rtype == 'M' else [],
         'recipients': {u: {'Status': 'S'} for u in recipients}}
    STATE.alerts[a['id']] = a
    for uid in recipients:
        STATE.push(uid, 'PAGINGALERT', alert_in(a, uid))
    STATE.push(user, 'PAGINGALERTOUT', alert_out(a), except_pin=pin)
    r = Reply()
    reply = {'ID': a['id'], 'TotalRecipients': len(recipients)}
    for order, (resp_id, text) in enumerate(a['responses']):
        reply['Response.%d.%d' % (order, resp_id)] = text
    r.add('PAGINGALERTOUT', reply)
    return r


def recipient_alert(p, user):
    a = STATE.alerts.get(int(p.get('alertID', '0')))
    return a if a and user in a['recipients'] else None


@query('pasetopentime')
def q_opened(pin, user, p, recs, body):
    a = recipient_alert(p, user)
    if not a:
        return error('NO_DATA_ON_SERVER', 'Unknown alert')
    set_recipient(a, user, 'O', 'OpenTime')
    return Reply()


@query('pasaveresponse')
def q_respond(pin, user, p, recs, body):
    a = recipient_alert(p, user)
    if not a:
        return error('NO_DATA_ON_SERVER', 'Unknown alert')
    if a['ttl'] > 0 and now() > a['time'] + a['ttl'] * 1000:
        return error('REJECTED', 'The alert has expired')
    if p.get('responseID'):
        resp_id = int(p['responseID'])
        if resp_id not in [r[0] for r in a['responses']]:
            return error('REJECTED', 'Unknown response')
        set_recipient(a, user, 'R', 'ResponseTime', ResponseID=resp_id, ResponseComment=p.get('responseComment'))
    elif p.get('textResponse') and a['rtype'] == 'T':
        set_recipient(a, user, 'R', 'ResponseTime', TextResponse=p['textResponse'])
    else:
        return error('REJECTED', 'No response')
    return Reply()


@query('pareport')
def q_pareport(pin, user, p, recs, body):
    a = STATE.alerts.get(int(p.get('ID', '0')))
    if not a or a['from'] != user:
        return error('NO_DATA_ON_SERVER', 'Unknown alert')
    r = Reply()
    f = alert_out(a)
    if a['rtype'] != 'N':
        for uid in a['recipients']:
            f['Recipient.%d.Y' % uid] = 1
    r.add('PAGINGALERTOUT', f)
    for uid in a['recipients']:
        r.add('PALERTRCPSTAT', stat_fields(a, uid))
    return r


# ---- content

def doc_source(c):
    return c.get('source', 'HTML')


@query('getsubscription')
def q_subscription(pin, user, p, recs, body):
    r = Reply()
    for c in STATE.content.values():
        f = {'ID': c['id'], 'ParentID': c.get('parent', 0), 'Name': c['name'], 'Updated': date(c.get('updated', 0) or 1000)}
        if c.get('folder'):
            r.add('DOCITEM_FOLDER', f)
        else:
            f['Source'] = doc_source(c)
            r.add('DOCITEM_DOCUMENT', f)
    return r


@query('getdocument')
def q_document(pin, user, p, recs, body):
    doc = STATE.content.get(int(p.get('ID', '0')))
    if not doc or doc.get('folder'):
        return error('NO_DATA_ON_SERVER', 'Unknown document')
    r = Reply()
    for node in doc.get('nodes', []):
        f = {'ID': node['id'], 'DocID': doc['id'], 'ParentID': node.get('parent', 0), 'Type': node['type']}
        if node['type'] in ('Node', 'Text'):
            f['Data'] = node['data']
        elif node['type'] == 'Image':
            f['GUID'] = node['guid']
        elif node['type'] == 'Table':
            f.update({'GUID': node['guid'], 'Rows': len(node['cells']), 'Cols': len(node['cells'][0]),
                      'Showheaders': node.get('headers', False)})
            for row, cells in enumerate(node['cells']):
                for col, text in enumerate(cells):
                    f['Data[%d,%d]' % (row, col)] = text
        r.add('DOCNODE', f)
    return r


@query('getbindocument')
def q_bindocument(pin, user, p, recs, body):
    doc = STATE.content.get(int(p.get('ID', '0')))
    if not doc or doc_source(doc) != 'PDFD':
        return error('NO_DATA_ON_SERVER', 'Unknown document')
    r = Reply()
    r.binary = ('application/pdf', pdf(doc['text']))
    return r


@query('getdocumentimage')
def q_docimage(pin, user, p, recs, body):
    doc = STATE.content.get(int(p.get('ID', '0')))
    node = doc and next((n for n in doc.get('nodes', []) if n.get('guid') == p.get('GUID')), None)
    if not node or node['type'] != 'Image':
        return error('NO_DATA_ON_SERVER', 'Unknown image')
    r = Reply()
    r.binary = ('image/png', image(node['image']))
    return r


# ---- mass notifications

def mm_responses(f, responses):
    for n, (title, positive) in enumerate(responses, 1):
        f['Response.%s.%d' % ('P' if positive else 'N', n)] = title


def mm_pairs(text):
    res = []
    for pair in (text or '').split(','):
        if ':' in pair:
            dl, contact = pair.split(':', 1)
            res.append((int(dl) if dl.strip() else None, int(contact) if contact.strip() else None))
    return res


def mm_stat(m):
    calls = [c for r in m['recipients'] for c in r['calls']]
    done = [r for r in m['recipients'] if r['response'] is not None]
    return {'ID': m['id'], 'InTime': date(m['time']), 'Recipients': len(m['recipients']), 'ContactPoints': len(calls),
            'Receipts': len([r for r in m['recipients'] if r['receipt']]),
            'ResponsesPositive': len([r for r in done if m['responses'][r['response'] - 1][1]]),
            'ResponsesNegative': len([r for r in done if not m['responses'][r['response'] - 1][1]]),
            'Pending': len([c for c in calls if c['state'] in 'QP']), 'Sent': len([c for c in calls if c['state'] == 'S']),
            'Delivered': len([c for c in calls if c['state'] in 'DR']), 'Failed': len([c for c in calls if c['state'] in 'FE']),
            'Responded': len(done)}


def mm_report(r, m):
    r.add('MASSMESSAGESTATV2', mm_stat(m))
    for rc in m['recipients']:
        c = STATE.contacts[rc['contact']]
        r.add('MASSMESSAGERECIPIENTV2', {'MassMessageID': m['id'], 'ContactID': c['id'], 'DistLists': rc['dls'],
                                         'FirstName': c.get('first'), 'MiddleName': c.get('middle'), 'LastName': c.get('last'),
                                         'PendedTotal': len([x for x in rc['calls'] if x['state'] in 'QP']),
                                         'FailedTotal': len([x for x in rc['calls'] if x['state'] in 'FE']),
                                         'SentTotal': len([x for x in rc['calls'] if x['state'] in 'SDR']),
                                         'DeliveredTotal': len([x for x in rc['calls'] if x['state'] in 'DR']),
                                         'Receipt': rc['receipt'], 'Responded': rc['response'] is not None,
                                         'ResponseNum': rc['response'] if rc['response'] is not None else -1,
                                         'ResponseText': m['responses'][rc['response'] - 1][0] if rc['response'] else None})
        for call in rc['calls']:
            r.add('MASSMESSAGECALLV2', {'ID': m['id'], 'ContactID': c['id'], 'ContactPoint': call['point'],
                                        'State': call['state'], 'Status': STATES[call['state']], 'StateTime': call['time'],
                                        'ResponseNo': call.get('response', -1), 'ResponseText': call.get('text')})


STATES = {'Q': 'Prepared', 'P': 'Processing', 'S': 'Sent', 'D': 'Delivered', 'R': 'Responded', 'F': 'Failed to send',
          'E': 'Failed to deliver'}


def mm_message(m):
    f = {'ID': m['id'], 'InTime': date(m['time']), 'Subject': m['subject'], 'Body': m['body'], 'ReqReceipt': m['receipt'],
         'ReqResponse': m['response'], 'ReqBridge': m['bridge'], 'BridgePhone': m['bridgePhone'], 'BridgeID': m['bridgeId'],
         'Recipients': ','.join('%s:%s' % (rc['dls'][0] if rc['dls'] else '', rc['contact']) for rc in m['recipients'])}
    mm_responses(f, m['responses'])
    return f


def advance_mm(m):
    """Moves each contact point one step on (prepared, sent, delivered) per report, standing in for the
    calls and messages that the real server makes. Answers come only through /admin/mmanswer."""
    for rc in m['recipients']:
        for call in rc['calls']:
            nxt = {'Q': 'S', 'S': 'D'}.get(call['state'])
            if nxt:
                call['state'], call['time'] = nxt, now()
            if call['state'] in 'DR' and m['receipt']:
                rc['receipt'] = True


@query('mmhistory')
def q_mmhistory(pin, user, p, recs, body):
    r = Reply()
    for m in sorted(STATE.mm.values(), key=lambda x: x['time'])[-int(p.get('Count', '20')):]:
        if m['from'] == user:
            r.add('MASSMESSAGE', mm_message(m))
            mm_report(r, m)
    return r


@query('mmtemplates')
def q_mmtemplates(pin, user, p, recs, body):
    r = Reply()
    for t in STATE.mm_templates.values():
        f = {'ID': t['id'], 'Subject': t['subject'], 'Body': t['body'], 'ReqReceipt': t.get('receipt', False),
             'ReqResponse': bool(t.get('responses')), 'ReqBridge': False, 'UseContactFields': t.get('fields', []),
             'Recipients': ','.join('%d:%d' % (dl, c) for dl, c in t['recipients'])}
        mm_responses(f, [(x['title'], x['positive']) for x in t.get('responses', [])])
        r.add('MASSMESSAGETEMPLATE', f)
    return r


@query('mmsend')
def q_mmsend(pin, user, p, recs, body):
    rec = next((rec for t, rec in recs if t == 'MASSMESSAGE'), None)
    if rec is None:
        return error('REJECTED', 'No notification')
    use = ints(first(rec, 'UseContactFields')) or [f for f, d in STATE.fields.items() if d['type'] in (2, 3, 8)]
    targets = {}
    for dl, contact in mm_pairs(first(rec, 'Recipients')):
        for cid in ([contact] if contact else STATE.dls.get(dl, {}).get('contacts', [])):
            if cid in STATE.contacts:
                entry = targets.setdefault(cid, [])
                if dl and dl not in entry:
                    entry.append(dl)
    if not targets:
        return error('REJECTED', 'The notification has no recipients')
    responses = []
    for key in sorted((k for k in rec if k.startswith('Response.')), key=lambda k: int(k.split('.')[2])):
        responses.append((first(rec, key), key.split('.')[1] == 'P'))
    m = {'id': STATE.new_id(), 'from': user, 'time': now(), 'subject': first(rec, 'Subject'), 'body': first(rec, 'Body'),
         'receipt': first(rec, 'ReqReceipt') == 'Y', 'response': first(rec, 'ReqResponse') == 'Y',
         'bridge': first(rec, 'ReqBridge') == 'Y', 'bridgePhone': first(rec, 'BridgePhone') or None,
         'bridgeId': first(rec, 'BridgeID') or None, 'responses': responses, 'recipients': []}
    for cid, dls in targets.items():
        c = STATE.contacts[cid]
        calls = [{'point': '%s: %s' % (STATE.fields[f]['name'], c['fields'][f]), 'state': 'Q', 'time': now()}
                 for f in use if f in c['fields'] and f in STATE.fields]
        m['recipients'].append({'contact': cid, 'dls': dls or [d['id'] for d in STATE.dls.values() if cid in d.get('contacts', [])][:1],
                                'calls': calls, 'receipt': False, 'response': None})
    STATE.mm[m['id']] = m
    r = Reply()
    r.add('MASSMESSAGESTATV2', mm_stat(m))
    return r


@query('mmreport')
def q_mmreport(pin, user, p, recs, body):
    m = STATE.mm.get(int(p.get('ID', '0')))
    if not m or m['from'] != user:
        return error('NO_DATA_ON_SERVER', 'Unknown notification')
    advance_mm(m)
    r = Reply()
    mm_report(r, m)
    return r


# ---- alarm sounds

@query('getalarmmp3')
def q_mp3(pin, user, p, recs, body):
    sound = STATE.mp3.get(p.get('ID', ''))
    if not sound:
        return error('NO_DATA_ON_SERVER', 'Unknown sound')
    r = Reply()
    r.binary = ('audio/mpeg', base64.b64decode(sound['data']))
    return r


# ---------------------------------------------------------------- admin (tests and tries)

def admin(path, args):
    """Server-side events for tests and tries: /admin/push?user=N&type=T&K=V... queues a record for a
    user's devices; /admin/wipe?user=N; /admin/touch?doc=N marks a document updated; /admin/deleteuser?id=N (with the user's contacts);
    /admin/addcontact?id=N&first=F&last=L&phone=P&dl=D; /admin/oncall?user=N&dl=D&status=S;
    /admin/mmanswer?mm=M&contact=C&response=R[&point=K][&text=T] gives the answer of the person reached at
    contact C's K-th contact point (1 unless given) of mass notification M: option R, with the text
    where the notification takes one."""
    user = int(args.get('user', '0') or 0)
    if path == '/admin/push':
        STATE.push(user, args.pop('type'), {k: v for k, v in args.items() if k != 'user'})
    elif path == '/admin/wipe':
        STATE.push(user, 'WIPEREQ', {})
    elif path == '/admin/touch':
        doc = STATE.content[int(args['doc'])]
        doc['updated'] = now()
        for u in STATE.users:
            STATE.push(u, 'SUBSCRIPTION_CHANGED', {})
    elif path == '/admin/deleteuser':
        uid = int(args['id'])
        STATE.users.pop(uid, None)
        gone = [cid for cid, c in STATE.contacts.items() if c.get('userId') == uid]
        for d in STATE.dls.values():
            d['users'] = [u for u in d['users'] if u != uid]
            d['contacts'] = [c for c in d.get('contacts', []) if c not in gone]
        for u in STATE.users:
            STATE.push(u, 'USER_DELETED', {'ID': uid})
            for cid in gone:
                STATE.push(u, 'CONTACT_DELETED', {'ID': cid})
            for d in STATE.visible_dls(u):
                STATE.push(u, 'CONTACTSDISTLIST', dl_fields(d, u))
        for cid in gone:
            del STATE.contacts[cid]
    elif path == '/admin/addcontact':
        c = {'id': int(args['id']), 'first': args.get('first'), 'last': args.get('last'), 'updated': now(),
             'fields': {1: args['phone']} if args.get('phone') else {}}
        STATE.contacts[c['id']] = c
        d = STATE.dls[int(args['dl'])]
        d.setdefault('contacts', []).append(c['id'])
        for u in STATE.users:
            if d in STATE.visible_dls(u):
                STATE.push(u, 'CONTACT', contact_fields(c))
                STATE.push(u, 'CONTACTSDISTLIST', dl_fields(d, u))
    elif path == '/admin/mmanswer':
        m = STATE.mm.get(int(args['mm']))
        rc = next((r for r in m['recipients'] if r['contact'] == int(args['contact'])), None) if m else None
        n, k = int(args['response']), int(args.get('point', '1'))
        if rc is None or not m['response'] or not 1 <= n <= len(m['responses']) or not 1 <= k <= len(rc['calls']):
            return False
        rc['response'] = n
        rc['calls'][k - 1].update(state='R', time=now(), response=n, text=args.get('text'))
    elif path == '/admin/oncall':
        STATE.oncall[(int(args['dl']), user)] = args['status']
        STATE.push(user, 'ONCALLST', {'DistListID': args['dl'], 'OnCallStatus': args['status']})
    else:
        return False
    return True


# ---------------------------------------------------------------- HTTP

class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, fmt, *args):
        if os.environ.get('STUB_LOG'):
            sys.stderr.write('stub: ' + fmt % args + '\n')

    def do_GET(self):
        self.handle_request(b'')

    def do_POST(self):
        self.handle_request(self.rfile.read(int(self.headers.get('Content-Length', '0'))))

    def handle_request(self, body):
        url = urlparse(self.path)
        params = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        with LOCK:
            if url.path.startswith('/admin/'):
                ok = admin(url.path, params)
                return self.send(200 if ok else 404, 'text/plain', b'OK\n' if ok else b'unknown\n')
            if url.path != '/WIC':
                return self.send(404, 'text/plain', b'')
            pin, name = params.get('PIN', ''), params.get('query', '')
            text_body = self.headers.get('Content-Type', '').startswith('text/plain')
            recs = parse_body(body) if text_body else []
            dev = STATE.devices.get(pin)
            fn = QUERIES.get(name)
            if fn is None:
                reply = error('UNKNOWN_COMMAND', 'Unknown query: ' + name)
            elif dev is None and name != 'registerdeviceid':
                reply = error('ACCESS_DENIED', 'The device is not registered')
            else:
                reply = fn(pin, dev['user'] if dev else None, params, recs, None if text_body else body)
            if reply.binary and reply.status == 'OK':
                return self.send(200, reply.binary[0], reply.binary[1])
            sys_rec = {'Status': reply.status, 'IsLast': True}
            if reply.status != 'OK':
                sys_rec.update({'Message': reply.message, 'Recoverable': reply.recoverable})
            last = getattr(reply, 'last_index', None)
            if last is not None:
                sys_rec['LastIndex'] = last
            dev = STATE.devices.get(pin)
            sys_rec['PushAvail'] = bool(dev and dev['queue']) and name != 'getpushdata'
            text = record('SYS', sys_rec) + (''.join(reply.records) if reply.status == 'OK' else '')
        self.send(200, 'text/plain', text.encode('ascii'))

    def send(self, code, ctype, data):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def main():
    global STATE
    port = int(sys.argv[1])
    data_file = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json')
    with open(data_file, encoding='utf-8') as f:
        STATE = State(json.load(f))
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    server.daemon_threads = True
    print('stand-in server on 127.0.0.1:%d' % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
