<?php
// Lakeside Kitchen: the project's stand-in for the real PHP backend, used for local runs and tests.
// It answers the app's single endpoint, POST api/sync.php, from the JSON ApiRequest the app sends
// ({action, username, password, id, name, is_active, role, expenses, sales}) and keeps its data in
// one JSON file: env LAKESIDE_STUB_DATA, default <system temp dir>/lakeside-stub.json. On first use
// that file is seeded with users admin/admin123 (admin) and staff/staff123 (staff) and four categories.
// Start: LAKESIDE_STUB_DATA=/tmp/lakeside.json php -S 127.0.0.1:8080 -t stubs/backend

function reply(int $status, array $body): void
{
    http_response_code($status);
    header('Content-Type: application/json; charset=utf-8');
    echo json_encode($body, JSON_UNESCAPED_SLASHES | JSON_UNESCAPED_UNICODE | JSON_PRESERVE_ZERO_FRACTION);
    exit;
}

function fail(int $status, string $message): void
{
    reply($status, ['ok' => false, 'message' => $message]);
}

function seed(): array
{
    $users = [];
    foreach ([['admin', 'admin123', 'admin'], ['staff', 'staff123', 'staff']] as [$name, $pass, $role]) {
        $users[$name] = ['username' => $name, 'password_hash' => password_hash($pass, PASSWORD_DEFAULT), 'role' => $role];
    }
    $categories = [];
    foreach (['Ingredients', 'Utilities', 'Wages', 'Transport'] as $i => $name) {
        $categories[] = ['id' => (string)($i + 1), 'name' => $name, 'is_active' => 1, 'sort_order' => $i + 1];
    }
    return ['users' => $users, 'categories' => $categories, 'expenses' => [], 'sales' => []];
}

function str_field(array $a, string $key): string
{
    return isset($a[$key]) && is_scalar($a[$key]) ? trim((string)$a[$key]) : '';
}

// Keeps only the keys the app knows, with the types it expects; null when id or updated_at is missing.
function clean_record(array $r, string $kind, string $sessionUser): ?array
{
    if (str_field($r, 'id') === '' || str_field($r, 'updated_at') === '') return null;
    $out = ['id' => str_field($r, 'id')];
    if ($kind === 'expenses') {
        $out += ['date' => str_field($r, 'date'), 'category' => str_field($r, 'category'),
            'item' => str_field($r, 'item'), 'amount' => (float)($r['amount'] ?? 0)];
    } else {
        $out += ['sale_date' => str_field($r, 'sale_date'), 'total_sales' => (float)($r['total_sales'] ?? 0)];
    }
    $user = str_field($r, 'user');
    return $out + ['notes' => str_field($r, 'notes'), 'user' => $user !== '' ? $user : $sessionUser,
        'deleted' => (int)($r['deleted'] ?? 0) ? 1 : 0, 'updated_at' => str_field($r, 'updated_at')];
}

function public_user(array $u): array
{
    return ['username' => $u['username'], 'role' => $u['role']];
}

function sorted_categories(array $data): array
{
    $cats = $data['categories'];
    usort($cats, fn($a, $b) => [$a['sort_order'], $a['id']] <=> [$b['sort_order'], $b['id']]);
    return $cats;
}

function find_category(array $data, string $id): ?int
{
    foreach ($data['categories'] as $i => $c) if ($c['id'] === $id) return $i;
    return null;
}

if ($_SERVER['REQUEST_METHOD'] !== 'POST') {
    header('Allow: POST');
    fail(405, 'Only POST is accepted');
}
$req = json_decode(file_get_contents('php://input') ?: '', true);
if (!is_array($req)) fail(400, 'Request body must be a JSON object');
$action = str_field($req, 'action');

// The whole request runs under an exclusive lock on the data file, so concurrent requests cannot interleave.
$path = getenv('LAKESIDE_STUB_DATA') ?: sys_get_temp_dir() . '/lakeside-stub.json';
$fh = @fopen($path, 'c+');
if ($fh === false || !flock($fh, LOCK_EX)) fail(500, "Cannot open data file $path");
$raw = stream_get_contents($fh);
$data = $raw === '' ? null : json_decode($raw, true);
$dirty = false;
if (!is_array($data)) {
    if ($raw !== '') fail(500, "Data file $path is not valid JSON");
    $data = seed();
    $dirty = true;
}
register_shutdown_function(function () use ($fh, &$data, &$dirty) {
    if ($dirty) {
        ftruncate($fh, 0);
        rewind($fh);
        fwrite($fh, json_encode($data, JSON_PRETTY_PRINT | JSON_UNESCAPED_SLASHES | JSON_PRESERVE_ZERO_FRACTION));
        fflush($fh);
    }
    flock($fh, LOCK_UN);
    fclose($fh);
});

ini_set('session.use_strict_mode', '1');
ini_set('session.use_only_cookies', '1');
ini_set('session.cookie_httponly', '1');
session_name('PHPSESSID');

if ($action === 'login') {
    $name = str_field($req, 'username');
    $user = $data['users'][$name] ?? null;
    if ($user === null || !password_verify((string)($req['password'] ?? ''), $user['password_hash'])) {
        fail(401, 'Invalid username or password');
    }
    session_start();
    session_regenerate_id(true);
    $_SESSION['username'] = $name;
    reply(200, ['ok' => true, 'message' => 'Logged in', 'user' => public_user($user)]);
}

// Every other action looks at the existing session; none is created without a cookie.
$me = null;
if (isset($_COOKIE[session_name()])) {
    session_start();
    $me = $data['users'][$_SESSION['username'] ?? ''] ?? null;
}

if ($action === 'logout') {
    if (session_status() === PHP_SESSION_ACTIVE) {
        $_SESSION = [];
        $p = session_get_cookie_params();
        setcookie(session_name(), '', ['expires' => time() - 3600, 'path' => $p['path'], 'domain' => $p['domain'],
            'secure' => $p['secure'], 'httponly' => $p['httponly'], 'samesite' => $p['samesite']]);
        session_destroy();
    }
    reply(200, ['ok' => true, 'message' => 'Logged out']);
}
if (session_status() === PHP_SESSION_ACTIVE) session_write_close();
$known = ['session', 'list_categories', 'save_category', 'toggle_category', 'list_users', 'save_user', 'sync'];
if (!in_array($action, $known, true)) fail(400, $action === '' ? 'Missing action' : "Unknown action: $action");
if ($me === null) fail(401, 'Not logged in or session expired');
if (in_array($action, ['save_category', 'toggle_category', 'list_users', 'save_user'], true)
    && strtolower($me['role']) !== 'admin') {
    // HTTP 200 so the app can read this message (Retrofit gives no body for error statuses).
    reply(200, ['ok' => false, 'message' => 'Only an admin can do this']);
}

switch ($action) {
    case 'session':
        reply(200, ['ok' => true, 'user' => public_user($me)]);

    case 'list_categories':
        reply(200, ['ok' => true, 'categories' => sorted_categories($data)]);

    case 'save_category':
        $name = str_field($req, 'name');
        if ($name === '') reply(200, ['ok' => false, 'message' => 'Category name is required']);
        $id = str_field($req, 'id');
        foreach ($data['categories'] as $c) {
            if ($c['id'] !== $id && strcasecmp($c['name'], $name) === 0) {
                reply(200, ['ok' => false, 'message' => "A category named $name already exists"]);
            }
        }
        $hasActive = isset($req['is_active']);
        $active = (int)($req['is_active'] ?? 1) ? 1 : 0;
        if ($id === '') {
            $ids = array_map(fn($c) => (int)$c['id'], $data['categories']);
            $orders = array_column($data['categories'], 'sort_order');
            $data['categories'][] = ['id' => (string)(max([0, ...$ids]) + 1), 'name' => $name, 'is_active' => $active,
                'sort_order' => max([0, ...$orders]) + 1];
        } else {
            $i = find_category($data, $id);
            if ($i === null) reply(200, ['ok' => false, 'message' => "No category with id $id"]);
            $data['categories'][$i]['name'] = $name;
            if ($hasActive) $data['categories'][$i]['is_active'] = $active;
        }
        $dirty = true;
        reply(200, ['ok' => true, 'message' => 'Category saved', 'categories' => sorted_categories($data)]);

    case 'toggle_category':
        $id = str_field($req, 'id');
        $i = $id === '' ? null : find_category($data, $id);
        if ($i === null) reply(200, ['ok' => false, 'message' => "No category with id $id"]);
        if (!isset($req['is_active'])) reply(200, ['ok' => false, 'message' => 'is_active is required']);
        $data['categories'][$i]['is_active'] = (int)$req['is_active'] ? 1 : 0;
        $dirty = true;
        reply(200, ['ok' => true, 'message' => 'Category updated', 'categories' => sorted_categories($data)]);

    case 'list_users':
        reply(200, ['ok' => true, 'users' => array_values(array_map('public_user', $data['users']))]);

    case 'save_user':
        $name = str_field($req, 'username');
        $pass = (string)($req['password'] ?? '');
        $role = strtolower(str_field($req, 'role')) ?: 'staff';
        if ($name === '' || $pass === '') reply(200, ['ok' => false, 'message' => 'Username and password are required']);
        if (!in_array($role, ['admin', 'staff'], true)) reply(200, ['ok' => false, 'message' => "Unknown role: $role"]);
        $created = !isset($data['users'][$name]);
        $data['users'][$name] = ['username' => $name, 'password_hash' => password_hash($pass, PASSWORD_DEFAULT), 'role' => $role];
        $dirty = true;
        reply(200, ['ok' => true, 'message' => $created ? 'User created' : 'User updated',
            'users' => array_values(array_map('public_user', $data['users']))]);

    case 'sync':
        // Everything pushed is checked first, so a bad record stores nothing.
        $incoming = [];
        foreach (['expenses', 'sales'] as $kind) {
            $pushed = $req[$kind] ?? [];
            if (!is_array($pushed)) fail(400, "$kind must be a list");
            foreach ($pushed as $r) {
                $rec = is_array($r) ? clean_record($r, $kind, $me['username']) : null;
                if ($rec === null) fail(400, "Every pushed $kind record needs an id and updated_at");
                $incoming[$kind][] = $rec;
            }
        }
        foreach ($incoming as $kind => $records) {
            foreach ($records as $rec) {
                $stored = $data[$kind][$rec['id']] ?? null;
                // Newer wins; "yyyy-MM-dd HH:mm:ss" strings compare correctly as plain strings.
                if ($stored === null || strcmp($stored['updated_at'], $rec['updated_at']) <= 0) {
                    $data[$kind][$rec['id']] = $rec;
                    $dirty = true;
                }
            }
        }
        reply(200, ['ok' => true, 'message' => 'Synced', 'expenses' => array_values($data['expenses']),
            'sales' => array_values($data['sales']), 'categories' => sorted_categories($data)]);
}
